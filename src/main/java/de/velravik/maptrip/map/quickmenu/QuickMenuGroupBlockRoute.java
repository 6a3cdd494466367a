/*
 * Builds the route-block menu, a fixed list of distance choices whose item ids are the plain
 * numbers 20 to 10000. When a block is already active, a removal item with id -1 is placed first.
 * Labels get metric or imperial suffixes from the unit setting, and each item gets its background
 * drawable from the active layout. All of this is decided once in the constructor and update does
 * nothing, so a changed block state or unit setting shows only in a newly built group.
 */
package de.velravik.maptrip.map.quickmenu;

import de.velravik.external.myspin.MySpinHelper;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.mapandroute.android.vnavi.R;

public class QuickMenuGroupBlockRoute extends QuickMenuGroup
{

   public QuickMenuGroupBlockRoute(QuickMenuGroup parent)
   {
      super(parent);
      // Only the label suffix changes with the unit setting; ids stay the same, so an imperial "20
      // y" item still has id 20.
      String unit = "m";
      String kunit = "km";
      
      if(!AppSettingsManager.Instance().isUnitSystemMeters())
      {
         unit = "y";
         kunit = "mi";
      }
      
      // The removal item uses id -1 but asks for the colour of 0, which in tile layout gives
      // selector_col_1 ahead of the distances.
      if(NavigationController.Instance().isBlockedRoute())
      {
         itemList.add(new QuickMenuItem(this, null, -1, R.string.menu_remove_block_range, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(0)));
      }
      itemList.add(new QuickMenuItem(this, null, 20, "20 " + unit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(20)));
      itemList.add(new QuickMenuItem(this, null, 50, "50 " + unit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(50)));
      itemList.add(new QuickMenuItem(this, null, 100, "100 " + unit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(100)));
      // 500 is shown as "0,5" with a comma decimal separator, whatever the unit system.
      itemList.add(new QuickMenuItem(this, null, 500, "0,5 " + kunit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(500)));
      itemList.add(new QuickMenuItem(this, null, 1000, "1 " + kunit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(1000)));
      itemList.add(new QuickMenuItem(this, null, 2000, "2 " + kunit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(2000)));
      itemList.add(new QuickMenuItem(this, null, 5000, "5 " + kunit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(5000)));
      itemList.add(new QuickMenuItem(this, null, 10000, "10 " + kunit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(10000)));
   }

   @Override
   public QuickMenuEnum getMenuId()
   {
      return QuickMenuEnum.ROUTEBLOCK_MENU;
   }

   /**
    * No filtering: every item built in the constructor is shown.
    */
   @Override
   protected boolean skipItem(QuickMenuItem item)
   {
      return false;
   }

   @Override
   public void update()
   {
   }

   /**
    * In circle layout every item gets the same circle selector, with the key variant when started
    * by mySpin. In tile layout each distance gets its own column selector: 500 leads to
    * selector_col_5, and any id not listed leads to selector_col_10. With neither layout the
    * result stays -1.
    */
   private int getBackgroundColorForItem(int id)
   {
      int bgResId = -1;
      
      MaptripApplication.getAppVersion();
      
      if(ResourceManager.Instance().useCircleMenuLayout())
      {
         bgResId = (MySpinHelper.Instance().isStartedByMySpin()) ? R.drawable.selector_circle_3_key : R.drawable.selector_circle_3;
         return bgResId;
      }
      
      if(ResourceManager.Instance().useTileLayout())
      {
         switch (id)
         {
            case 0:
               bgResId = R.drawable.selector_col_1;
               break;
            case 20:
               bgResId = R.drawable.selector_col_2;
               break;
            case 50:
               bgResId = R.drawable.selector_col_3;
               break;
            case 100:
               bgResId = R.drawable.selector_col_4;
               break;
            case 500:
               bgResId = R.drawable.selector_col_5;
               break;
            case 1000:
               bgResId = R.drawable.selector_col_6;
               break;
            case 2000:
               bgResId = R.drawable.selector_col_7;
               break;
            case 5000:
               bgResId = R.drawable.selector_col_8;
               break;
            case 10000:
               bgResId = R.drawable.selector_col_9;
               break;
            default:
               bgResId = R.drawable.selector_col_10;
               break;
         }
      }
      return bgResId;
   }
}
