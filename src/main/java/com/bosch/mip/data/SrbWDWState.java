/*
 * Converts the three WDW relevance states to and from their names, falling back to WDW_ERROR in
 * both directions.
 */
package com.bosch.mip.data;

public enum SrbWDWState {

    //Possible values to be returned
    WDW_RELEVANT,WDW_NOT_RELEVANT, WDW_ERROR;

    public static String getWDWStateString(SrbWDWState cSWDWState){

        String name = "WDW_ERROR";
        // A null argument throws NullPointerException at the switch. The default branch cannot be
        // reached with the three constants, but it keeps name assigned.
        switch (cSWDWState){
            case WDW_RELEVANT:
                name = "WDW_RELEVANT";
                break;

            case WDW_NOT_RELEVANT:
                name = "WDW_NOT_RELEVANT";
                break;

            case WDW_ERROR:
                name = "WDW_ERROR";
                break;

            default:
                name = "WDW_ERROR";
                break;
        }

        return name;
    }

    //Returns the WDW state matching the given name, WDW_ERROR if none matches
    public static SrbWDWState getWDWStateSrbWDWState(String cSWDWState){

        SrbWDWState l_wdwstate = WDW_ERROR;

                 // Matching is exact and case-sensitive, so text such as "wdw_relevant" yields
                 // WDW_ERROR. A null argument throws NullPointerException.
                 if(cSWDWState.equals("WDW_RELEVANT") )
        { l_wdwstate = WDW_RELEVANT;} 
        else if(cSWDWState.equals("WDW_NOT_RELEVANT") )
        { l_wdwstate = WDW_NOT_RELEVANT;} 
        else if(cSWDWState.equals("WDW_ERROR") )
        { l_wdwstate = WDW_ERROR;} 

        return l_wdwstate;
    }


}
