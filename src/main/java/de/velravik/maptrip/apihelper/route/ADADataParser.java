/*
 * Turns one segment's encoded curvature or gradient string into ADAData points, each placed at a
 * running route position. The string is split on "~" into entries, and each entry is a length, a
 * value, or "length;value". Lengths advance the position, while values are scaled and
 * limit-filtered by the plugged-in formatter. totalLen keeps growing across calls on one parser,
 * so segments passed in route order get continuous positions. curLen restarts with every call and
 * reports how far the last segment reached.
 */
package de.velravik.maptrip.apihelper.route;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import timber.log.Timber;

public class ADADataParser 
{
    private ADADataParserFormater formater = null;

    private  double curLen  = 0;

    /**
     * formatValue scales a raw integer, and compareWithLimit returns true when the scaled
     * magnitude is below the limit, which makes getData store 0 instead.
     */
    public interface ADADataParserFormater
    {
        public double formatValue(double value);
        public boolean compareWithLimit(double value);
    }

    public static class CurvDataFormater implements ADADataParserFormater
    {

        private double limit = Double.MAX_VALUE;

        public CurvDataFormater(double limit)
        {
            this.limit = limit;
        }

        @Override
        public double formatValue(double value)
        {
            // Raw values are in ten-thousandths, so 250 becomes 0.025; with limit 0.05
            // compareWithLimit is then true and getData zeroes that sample.
            if(value == 0) 
                return 0;
            return value/10000;
        }

        @Override
        public boolean compareWithLimit(double value) 
        {
            return Math.abs(formatValue(value)) < limit;
        }
    }

    public static class GradDataFormater implements ADADataParserFormater {

        private double limit = Double.MAX_VALUE;

        public GradDataFormater(double limit)
        {
            this.limit = limit;
        }

        @Override
        public double formatValue(double value)
        {
            if(value == 0) 
                return 0;
            // A raw 999 is treated like 0, and other values are in thousandths, so 45 becomes
            // 0.045.
            if(value == 999) 
                return 0;
            return value / 1000;
        }

        @Override
        public boolean compareWithLimit(double value) 
        {
            return Math.abs(formatValue(value)) < limit;
        }
    }



    public ADADataParser(ADADataParserFormater formater)
    {
        this.formater = formater;
        curLen  = 0;
    }


    /**
     * Position after the last emitted point, summed over every call on this instance and never
     * reset here.
     */
    private  double totalLen = 0; 
    /**
     * Example with GradDataFormater(0.01), totalLen 1000, segment 300 and data
     * "12~100;50~200;-30": token "12" gives (1000, 0.012), "100;50" gives (1100, 0.05), and
     * "200;-30" gives (1300, -0.03), with curLen ending at 300. A NumberFormatException from a
     * non-integer field reaches the caller.
     */
    public List<ADAData> getData(String data,int speed,double segmentLenth,String type)
    {

        curLen = 0;
        ArrayList<ADAData> retList = new ArrayList<ADAData>();
        // Null or empty data still advances totalLen by the whole segment but returns null.
        if(data == null)
        {
            totalLen += segmentLenth;
            retList.add(new ADAData(totalLen,speed,formater.formatValue(0),type));
            return null;
        }
        else if(data.length() == 0)
        {
            totalLen += segmentLenth;
            retList.add(new ADAData(totalLen,speed,formater.formatValue(0),type));

            return null;
        }

        Timber.v("getData " + data);
        StringTokenizer tokenizer = new StringTokenizer(data, "~");
        int tokenCount = tokenizer.countTokens();
        // Without "~" the data is a single length, which is replaced by segmentLenth when they
        // differ; one zero-valued point is placed at the segment end.
        if(data.indexOf("~") == -1)
        {
            // simple case new entry
            double len = Integer.parseInt(tokenizer.nextToken());
            if(len != segmentLenth)
            {
                len = segmentLenth;
                Timber.w("getData correct len curLen: " + curLen + " segmentLenth: "+ segmentLenth);
            }
            curLen += len;
            totalLen += len;
             Timber.d("getData 1 add 0 len: " + curLen + " totalLen: "+ totalLen);

            retList.add(new ADAData(totalLen,speed,formater.formatValue(0),type));
            return retList;
        }
        // StringTokenizer yields no empty token for a leading "~", so this zero point at the
        // segment start is added explicitly.
        if(data.indexOf("~") == 0)
        {
            Timber.d("getData 2 add 0 len: 0 " + " totalLen: "+ totalLen);

            retList.add(new ADAData(totalLen,speed,formater.formatValue(0),type));
        }
        
        int i = 0;
        while(i < tokenCount)
        {
            String token = tokenizer.nextToken();
            StringTokenizer tokenEntry = new StringTokenizer(token, ";");
            int countOfEntry = tokenEntry.countTokens();
            // A token made only of semicolons has no entries and adds nothing.
            if(countOfEntry == 0)
            {

            }
            else if(countOfEntry == 1)
            {
                // A lone number in the first token is a value at the current position and does not
                // advance it; a lone number in a later token is a length that ends in a
                // zero-valued point.
                if(i == 0)
                {
                    int newVal = Integer.parseInt(tokenEntry.nextToken());
                    if(formater.compareWithLimit(newVal))
                        newVal = 0;
                    Timber.d("getData 3 add "+ newVal +" len: 0"+ " totalLen: "+ totalLen);

                    retList.add(new ADAData(totalLen,speed,formater.formatValue(newVal),type));
                }
                else
                {
                    double len = Integer.parseInt(tokenEntry.nextToken());
                    curLen += len;
                    // On the last token any mismatch is folded into len, so afterwards curLen equals
                    // segmentLenth. For example, segment 300 and curLen 320 shrink len by 20.
                    if(curLen != segmentLenth && (i + 1) == tokenCount)
                    {
                        Timber.w("getData correct len curLen: " + curLen + " segmentLenth: "+ segmentLenth);
                        
                        double lenDiff = segmentLenth - curLen;
                        len +=  lenDiff;
                        curLen = curLen + lenDiff;
                    }
                    totalLen += len;
                    Timber.d("getData 4 add 0 len: " + len + " new val: " + 0 + " " + " totalLen: "+ totalLen);

                    retList.add(new ADAData(totalLen,speed,formater.formatValue(0),type));
                }
            }
            else if(countOfEntry == 2)
            {
                double len = Integer.parseInt(tokenEntry.nextToken());
                curLen += len;
                
                // Uses the same last-token correction as the single-length branch; a mismatch on
                // an earlier token is not corrected.
                if(curLen != segmentLenth)
                {
                    if((i + 1) == tokenCount)
                    {
                        Timber.w("getData correct len curLen: " + curLen + " segmentLenth: "+ segmentLenth);
                        
                        double lenDiff = segmentLenth - curLen;
                        len +=  lenDiff;
                        curLen = curLen + lenDiff;
                    }
                }
                int newVal = Integer.parseInt(tokenEntry.nextToken());
                // compareWithLimit receives the raw integer and scales it itself, and a sample
                // under the limit is stored as 0.
                if(formater.compareWithLimit(newVal))
                    newVal = 0;
                totalLen += len;
                Timber.d("getData 5 add "+ newVal +" len: " + len+ " totalLen: "+ totalLen);
                retList.add(new ADAData(totalLen,speed,formater.formatValue(newVal),type));

            }
            i++;   
        }
        if(retList.isEmpty())
            retList =null;
        return retList;
    }
    /**
     * Length covered by the latest getData call after any correction; it is 0 after null or empty
     * data.
     */
    public double getLastDataLength()
    {
        return curLen;
    }

}
