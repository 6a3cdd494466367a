/*
 * Builds the Glympse location-sharing menu, which stays empty unless the GLYMPSE feature is
 * present. With an active share it offers expiry and 15, 30 and 60 minute extensions; otherwise it
 * offers only a send item. The choice is made once in the constructor and update does nothing, so
 * a share started or ended later shows only in a new instance.
 */
package de.velravik.maptrip.map.quickmenu;

import de.velravik.external.glympse.GlympseHelper;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.resource.ResourceManager;
import de.mapandroute.android.vnavi.R;

public class QuickMenuGroupGlympse extends QuickMenuGroup
{

   public QuickMenuGroupGlympse(QuickMenuGroup parent)
   {
      super(parent);

      boolean isGlympseAvailable = (FeatureManager.Instance().hasFeature(Feature.GLYMPSE));

      if (isGlympseAvailable)
      {
         // The active state decides which of the two item sets is built; the two sets never appear
         // together.
         if (GlympseHelper.getInstance().isGlympseActive())
         {
            // Each item here passes MI_GLYMPSE_SEND to the colour lookup, so in tile layout all
            // four share selector_col_1.
            itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_GLYMPSE_EXPIRE.getId(), R.string.glympse_expire, R.drawable.ic_menu_glympse, getBackgroundColorForItem(QuickMenuEnum.MI_GLYMPSE_SEND)));
            itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_GLYMPSE_PLUS15MIN.getId(), R.string.glympse_plus15min, R.drawable.ic_menu_glympse, getBackgroundColorForItem(QuickMenuEnum.MI_GLYMPSE_SEND)));
            itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_GLYMPSE_PLUS30MIN.getId(), R.string.glympse_plus30min, R.drawable.ic_menu_glympse, getBackgroundColorForItem(QuickMenuEnum.MI_GLYMPSE_SEND)));
            itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_GLYMPSE_PLUS60MIN.getId(), R.string.glympse_plus60min, R.drawable.ic_menu_glympse, getBackgroundColorForItem(QuickMenuEnum.MI_GLYMPSE_SEND)));
         }
         else
         {
            itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_GLYMPSE_SEND.getId(), R.string.glympse_send, R.drawable.ic_menu_glympse, getBackgroundColorForItem(QuickMenuEnum.MI_GLYMPSE_SEND)));
         }
      }
   }

   @Override
   public QuickMenuEnum getMenuId()
   {
      return QuickMenuEnum.GLYMPSE_MENU;
   }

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
    * In circle layout every item gets selector_circle_2, or its key variant under mySpin. In tile
    * layout the constant selects a column, for example MI_GLYMPSE_EXPIRE gives selector_col_9.
    * Unlisted constants, and the case where neither layout is active, give -1.
    */
   private int getBackgroundColorForItem(QuickMenuEnum id)
   {
      int bgResId = -1;

      MaptripApplication.getAppVersion();
      
      if(ResourceManager.Instance().useCircleMenuLayout())
      {
         bgResId = (MySpinHelper.Instance().isStartedByMySpin()) ? R.drawable.selector_circle_2_key : R.drawable.selector_circle_2;

         return bgResId;
      }
      
      if(ResourceManager.Instance().useTileLayout())
      {
         switch(id)
         {
            case MI_GLYMPSE_SEND:
               bgResId = R.drawable.selector_col_1;
               break;
            case MI_GLYMPSE_PLUS15MIN:
               bgResId = R.drawable.selector_col_3;
               break;
            case MI_GLYMPSE_PLUS30MIN:
               bgResId = R.drawable.selector_col_4;
               break;
            case MI_GLYMPSE_PLUS60MIN:
               bgResId = R.drawable.selector_col_5;
               break;
            case MI_GLYMPSE_EXPIRE:
               bgResId = R.drawable.selector_col_9;
               break;
            default:
               break;
         }
      }
      return bgResId;
   }
}
