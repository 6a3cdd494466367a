/*
 * Merges several groups into one flat, parentless menu. update refreshes each child and copies its
 * items in child order, so the list is empty until update runs; skipItem defers to the child that
 * owns the item.
 */
package de.velravik.maptrip.map.quickmenu;

import java.util.ArrayList;

public class QuickMenuGroupCombined extends QuickMenuGroup
{
   private ArrayList<QuickMenuGroup> menugroups;
   public QuickMenuGroupCombined(ArrayList groups)
   {
      super(null);
      menugroups = groups;
   }

   @Override
   public QuickMenuEnum getMenuId()
   {
      return QuickMenuEnum.COMBINED_MENU;
   }

   @Override
   public void update()
   {
      // Clearing first keeps repeated updates from duplicating items.
      itemList.clear();
      for(QuickMenuGroup group : menugroups)
      {
         group.update();
         for(QuickMenuItem item : group.itemList)
            itemList.add(item);
      }
   }

   @Override
   protected boolean skipItem(QuickMenuItem item)
   {
      for(QuickMenuGroup group : menugroups)
      {
         if(group.itemList.contains(item))
            return group.skipItem(item);
      }
      // Items that no child holds are hidden.
      return true;
   }
}
