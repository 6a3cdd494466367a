/*
 * Base for one quick-menu page, which keeps its items in insertion order and can point to a parent
 * page. Subclasses fill itemList, name the menu through getMenuId, and hide items through
 * skipItem, which getItems applies each time the list is read.
 */
package de.velravik.maptrip.map.quickmenu;

import de.velravik.maptrip.menu.adapter.IwMenuItem;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickMenuGroup
{
   private QuickMenuGroup parentGroup;
   protected List<QuickMenuItem> itemList;

   public QuickMenuGroup(QuickMenuGroup parent)
   {
      parentGroup = parent;
      itemList = new ArrayList<QuickMenuItem>();
   }
   
   /**
    * Finds the first item with the id, including items that skipItem would hide, and returns null
    * if there is none.
    */
   public QuickMenuItem getItem(int id)
   {
      for(QuickMenuItem item : itemList)
      {
         if(item.getItemId() == id)
            return item;
      }
      
      return null;
   }

   /**
    * Builds a new list on every call, so callers may change it without affecting itemList.
    */
   public List<IwMenuItem> getItems()
   {
      List<IwMenuItem> retList = new ArrayList<IwMenuItem>();
      for(QuickMenuItem item : itemList)
      {
         if(!skipItem(item))
            retList.add(item);
      }

      return retList;
   }

   public QuickMenuGroup getParent()
   {
      return parentGroup;
   }
   
   public abstract QuickMenuEnum getMenuId();

   /**
    * allows subclasses to filter single items at display time
    * @param item item to test
    * @return true, if item should not be displayed
    */
   protected abstract boolean skipItem(QuickMenuItem item);

   public abstract void update();
}
