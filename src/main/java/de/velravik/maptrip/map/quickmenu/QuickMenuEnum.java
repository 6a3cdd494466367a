/*
 * Assigns the fixed integer ids used to tell quick menus and their items apart, grouped by
 * hundreds: 1 to 7 for whole menus, 100s for main-menu items, 200s for the "more", Glympse and
 * follow-me items, 300s for navigation and 400s for tour items. getByInt turns a stored or
 * received number back into its constant, and getId returns the number, so the two must stay
 * consistent.
 */
package de.velravik.maptrip.map.quickmenu;

public enum QuickMenuEnum
{
   // menus
   MAIN_MENU(1),
   MORE_MENU(2),
   NAVIGATION_MENU(3),
   ROUTEBLOCK_MENU(4),
   TOUR_MENU(5),
   GLYMPSE_MENU(6),
   COMBINED_MENU(7),

   // main menu submenu items
   MI_ADDRESS(100),
   MI_HOME(101),
   MI_WORK(102),
   MI_HISTORY(103),
   MI_FAVORITES(104),
   MI_POI(105),
   MI_POI_FILIALISTEN(106),
   MI_ITINERARY(107),
   MI_ADDRESS_GOOGLE_PLACES(108),
   MI_ADDRESS_PHOTON(109),
   MI_SELECT_POSITION(110),
   MI_STORE_POSITION(111),
   MI_MINIMIZE(112),
   MI_CLOSE_APP(113),
   MI_SETTINGS(114),
   MI_COMPANION_MAP(115),
   MI_COMPANION_TRAFFIC(116),
   MI_ADDRESS_NOMINATIM(117),
   MI_TELEFONBUCH(118),
   
   // "more" menu
   MI_HORIZONT(201),
   MI_CONTACTS(202),
   MI_COORDINATE(203),
   MI_FOLLOWME(204),
   MI_REF_ROUTE(205),
   MI_CALENDAR(206),
   MI_START_FOLLOWME_RECORDING(207),
   MI_START_GPS_RECORDING(208),
   MI_LIVE_TRUCK_PARKING(209),
   MI_WHAT3WORDS(210),
   MI_MEMORY(211),
   MI_GLYMPSE(212),

   // glympse menu items
   MI_GLYMPSE_SEND(213),
   MI_GLYMPSE_EXPIRE(214),
   MI_GLYMPSE_PLUS15MIN(215),
   MI_GLYMPSE_PLUS30MIN(216),
   MI_GLYMPSE_PLUS60MIN(217),

   // more menu items
   MI_RANKING(218),

   // followme menu items
   MI_SELECT_POSITION_FOLLOWME(219),
   MI_FOLLOWME_JUMP_HERE(220),
   MI_FOLLOWME_MOVE_ARROW(221),

   // navigation menu items
   MI_QUIT_NAVIGATION(301),
   MI_SHOW_DESTINATION(302),
   MI_ROUTE_OVERVIEW(303),
   MI_BLOCK_RANGE(304),
   MI_REMOVE_BLOCK_RANGE(305),
   MI_PAUSE_FOLLOWME(306),
   MI_RESUME_FOLLOWME(307),
   MI_QUIT_FOLLOWME(308),
   MI_SHARE_DESTINATION_ON_FACEBOOK(309),

   // tour menu items
   MI_ITINERARY_NEW(401),
   MI_ITINERARY_LOAD(402);

   /**
    * Not final, because setValue can replace it at runtime.
    */
   private int id;

   QuickMenuEnum(int id_)
   {
      id = id_;
   }

   /**
    * Linear scan over values() in declaration order, comparing each constant's current id. For
    * example, 213 gives MI_GLYMPSE_SEND, and a number that no constant holds, such as 0, gives
    * null.
    */
   public static QuickMenuEnum getByInt(int i)
   {
      for(QuickMenuEnum qme : values())
      {
         if(i == qme.getId())
            return qme;
      }
      return null;
   }

   public int getId()
   {
      return id;
   }

   /**
    * Each enum constant is one shared instance, so the new id is seen everywhere and getByInt
    * matches it from then on. If two constants end up with the same id, getByInt returns the one
    * declared first.
    */
   public void setValue(int id_)
   {
      id = id_;
   }
}
