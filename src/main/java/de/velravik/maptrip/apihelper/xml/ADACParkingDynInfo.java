/*
 * Holds dynamic parking data as parallel string lists, one entry per car block and padded to equal
 * length by the handler, and reads the free-lot count from them.
 */
package de.velravik.maptrip.apihelper.xml;

import java.io.Serializable;
import java.util.ArrayList;

public class ADACParkingDynInfo implements Serializable
{
    public ArrayList<String> akt=new ArrayList<>();
    public ArrayList<String> fzgId=new ArrayList<>();
    public ArrayList<String> plFrei=new ArrayList<>();
    public ArrayList<String> plTrend=new ArrayList<>();
    public ArrayList<String> sz=new ArrayList<>();
    public ArrayList<String> updateSince=new ArrayList<>();

    /**
     * Returns the first plFrei entry as an int, or -1 when fzgId or plFrei is empty or the entry
     * is not a number; "12" gives 12 and "n/a" gives -1.
     */
    public int getFreeParkingLots()
    {
        int iPlFrei=-1;

        if((fzgId.size()>0)&&(!plFrei.isEmpty()))
        {
            try
            {
                iPlFrei=Integer.parseInt(plFrei.get(0));
            }
            catch(final NumberFormatException e)
            {
                // do nothing
            }
        }

        return iPlFrei;
    }
}
