/*
 * Parses the obstacle text attached to one route position into ObstacleData records. processData
 * splits the text on ";" and reads each piece either as a bare flag or as "flag~attType~attValue",
 * which addData stores. Every record gets the position and coordinate passed to processData. The
 * FLAG_ and ATT_ constants name the numbers found in those fields.
 */
package de.velravik.maptrip.apihelper.route;

import de.velravik.android.api.Position;

import java.util.ArrayList;
import java.util.List;

public class ObstacleData
{
    /**
     * Each flag other than FLAG_ROUTE_OK is a distinct power of two and so occupies its own bit of
     * flag.
     */
    public final static int FLAG_ROUTE_OK = 0;
    public final static int FLAG_RESIDENT_ONLY_VIOLATED = 1;
    public final static int FLAG_DEST_LEZ_BLOCKED = 2;
    public final static int FLAG_DESTINATION_MOVED = 4;
    public final static int FLAG_TRUCKATT_VIOLATED = 8;
    public final static int FLAG_VEHICLETYPE_VIOLATED = 16;
    public final static int FLAG_WRONG_MULTICARRIAGE_DIR = 32;
    public final static int FLAG_GETAWAY_ROUTE = 64;
    public final static int FLAG_RECKLESS_BEGIN = 128;
    public final static int FLAG_DEST_IN_PED_ZONE = 256;
    public final static int FLAG_DEST_IN_RESIDENT_ONLY = 512;
    public final static int FLAG_ROAD_CLOSED = 1024;
    
    /**
     * Attribute codes read into attType; ATT_Unknown stays when a piece carries only a flag.
     */
    public final static int ATT_Unknown = -1;
    public final static int ATT_Width = 0;
    public final static int ATT_Height = 1;
    public final static int ATT_Length = 2;
    public final static int ATT_TotalWeight = 3;
    public final static int ATT_AxleWeight = 4;  // Axle Loading
    public final static int ATT_TandemAxleWeight = 5;  // Tandem Axle Loading
    public final static int ATT_TridemAxleWeight = 6; //Tridem Axle Loading
    public final static int ATT_OtherWeight = 7;
    public final static int ATT_UnladenVehicleWeight = 8;
    public final static int ATT_ExtremeAxleLength = 9; // Extreme Axle Variety
    public final static int ATT_TrailerLength = 10; //Trailer Length
    public final static int ATT_TractorLength =11; //Tractor Vehicle Length
    public final static int ATT_KingpinToLastAxle = 12;  // Kingpin To Last Axle
    public final static int ATT_KingpinToMiddleofLastTandem = 13;   // Kingpin to Middle of Last Tandem
    public final static int ATT_KingpenToEndOfTrailer = 14;   // Kingpen to End of Trailer
    public final static int ATT_OtherLength = 15;
    public final static int ATT_AgricultureLoad = 16;
    public final static int ATT_LivestockLoad = 17;
    public final static int ATT_BuildingMaterials = 18;
    public final static int ATT_SanitaryWasteMaterials = 19;
    public final static int ATT_DeadLoad = 20;
    public final static int ATT_CommodityLoad = 21;
    public final static int ATT_OtherLoad = 22;
    
    public final static int ATT_Hazmat_Class1 = 23;
    public final static int ATT_Hazmat_Class2 = 24;
    public final static int ATT_Hazmat_Class3 = 25;
    public final static int ATT_Hazmat_Class4 = 26;
    public final static int ATT_Hazmat_Class5 = 27;
    public final static int ATT_Hazmat_Class6 = 28;
    public final static int ATT_Hazmat_Class7 = 29;
    public final static int ATT_Hazmat_Class8 = 30;
    public final static int ATT_Hazmat_Class9 = 31;
    public final static int ATT_Hazmat_ClassI = 32;

    public final static int ATT_GeneralHazardousMat = 33;
    public final static int ATT_ExplosiveMat = 34;
    public final static int ATT_GoodsHarmfulToWater = 35;
    public final static int ATT_Hazmat_AllClasses = 36; 
    
    /**
     * ATT_CharacteristicsOffset sits just below the characteristic codes 41 to 48.
     */
    public final static int ATT_CharacteristicsOffset = 40;
    public final static int ATT_Characteristic_NumberOfAxles = 41;
    public final static int ATT_Characteristic_NumberOfAxlesWithTrailers = 42;
    public final static int ATT_Characteristic_NumberOfWheels = 43;
    public final static int ATT_Characteristic_NumberOfTrailers = 44;
    public final static int ATT_Characteristic_TrailerLength = 45;
    public final static int ATT_Characteristic_AConverter = 46;
    public final static int ATT_Characteristic_BConverter = 47;
    public final static int ATT_Characteristic_CConverter = 48;


    /**
     * The -1 and null defaults remain in any field that the parsed piece does not set.
     */
    public int attType = ATT_Unknown;
    public double attValue = -1;
    public Position coordinate = null;

    public int flag = -1;
    public double posOnRoute = -1;
    
    /**
     * Null or empty data gives an empty list, never null. Example: "1;8~3~40.5" gives two records,
     * one with flag 1 and default attributes and one with flag 8, attType ATT_TotalWeight and
     * attValue 40.5. Any exception is caught and printed, and the list is returned with the
     * records completed before it.
     */
    public static List<ObstacleData> processData(double posOnRoute,String data,Position coordinate)
    {
        ArrayList<ObstacleData> retList = new ArrayList<ObstacleData>();
        try
        {
            if(data == null)
                return retList;
            if(data.isEmpty())
                return retList;
    
    
            // A record is appended only after its piece has parsed, so a failing piece and all
            // pieces after it are dropped. String.split drops trailing empty pieces, while an
            // empty piece in the middle fails parseInt.
            if(data.contains(";"))
            {
                for(String tmpData : data.split(";"))
                {
                    ObstacleData newData = new ObstacleData();
                    newData.posOnRoute = posOnRoute;
                    newData.coordinate = coordinate;
                    if(tmpData.contains("~"))
                        addData(newData, tmpData.split("~"));
                    else
                        newData.flag = Integer.parseInt(tmpData);
    
                    retList.add(newData);
                }
            }
            else
            {
                ObstacleData newData = new ObstacleData();
                newData.posOnRoute = posOnRoute;
                newData.coordinate = coordinate;
                if(data.contains("~"))
                    addData(newData, data.split("~"));
                else
                    newData.flag = Integer.parseInt(data);
    
                retList.add(newData);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    
        return retList;
    }

    /**
     * Expects at least three "~" parts; fewer throw ArrayIndexOutOfBoundsException, which
     * processData's catch handles, and any extra parts are ignored.
     */
    private static void addData(ObstacleData newData,String[] attValues) 
    {
        newData.flag = Integer.parseInt(attValues[0]);
        newData.attType = Integer.parseInt(attValues[1]);
        newData.attValue = Double.parseDouble(attValues[2]);
    }
}
