package de.velravik.settings.truckprofiles;

import android.util.Xml;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.VehicleProfile;
import de.velravik.config.BuildConfig;
import de.velravik.maptrip.apihelper.VehicleLoadingHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

import timber.log.Timber;

/**
 * Singleton holding the truck profiles from truckprofiles.xml in the user data path. Add and
 * remove rewrite the whole file.
 */
public class TruckProfileMgr {

    private List<TruckProfile> truckProfiles = new ArrayList<TruckProfile>();

    private static TruckProfileMgr instance = null;

    private boolean loadFailed = false;

    private TruckProfileMgr() {
        this.loadTruckProfiles();
    }


    /**
     * Created lazily. The first call reads the profiles file. After reset(), the next call reloads
     * it.
     */
    public static TruckProfileMgr Instance() {
        if (instance == null) {
            instance = new TruckProfileMgr();
        }
        return instance;
    }

    /**
     * The weight of 25 and axle load of 5 are multiplied by 1000 when applied, giving 25000.0 and
     * 5000.0.
     */
    public static TruckProfile createNewTruckProfile() {
        TruckProfile ret = new TruckProfile();

        ret.width = 2.5;
        ret.height = 3.6;
        ret.weight = 25;
        ret.length = 16.5;
        ret.numberOfAxes = 5;
        ret.axleLoad = 5;
        ret.hazardousGood = false;
        ret.isSelected = false;

        return ret;
    }

    /**
     * removes a TruckProfile from the list of TruckPrfiles
     *
     * @param profile the TruckProfile to be removed
     */
    public void removeTruckProfile(TruckProfile profile) {
        if (profile == null) {
            return;
        }
        // List.remove uses equals, so the first profile with the same name is removed, not
        // necessarily this object.
        this.truckProfiles.remove(profile);
        this.save();
    }

    /**
     * adds a new TruckProfile
     *
     * @param profile the TruckProfile object to be added
     * @param replace if set to true, an existing truck profile with same name is overwritten
     * @return true if added otherwise false (name already exists)
     */
    public boolean addTruckProfile(TruckProfile profile, boolean replace) {

        // check if profile name already exists
        TruckProfile toRemove = null;
        for (TruckProfile truckProfile : this.truckProfiles) {
            // Names must be non-null, since compareTo is called on both. If several match, the
            // last one wins.
            if (truckProfile.name.compareTo(profile.name) == 0) {
                // not allowed
                toRemove = truckProfile;
            }

        }

        // let caller decide to add truck profile anyway
        // if profile already exists
        if (toRemove != null) {
            // Only that last match is removed. Any earlier duplicate loaded from the file stays.
            if (replace)
                this.truckProfiles.remove(toRemove);
            else {
                return false;
            }
        }

        this.truckProfiles.add(profile);
        this.save();
        return true;
    }

    /**
     * returns the current count of truck profiles
     *
     * @return profile count
     */
    public int getProfileCount() {
        return this.truckProfiles.size();
    }

    /**
     * returns the TruckProfile with the given name
     *
     * @return TruckProfile on success, otherwise null
     */
    public TruckProfile getTruckProfile(String name) {
        for (TruckProfile profile : this.truckProfiles) {
            // Exact, case-sensitive match. The first profile in list order is returned.
            if (profile.name.compareTo(name) == 0)
                return profile;
        }
        return null;
    }

    /**
     * returns the current selected TruckProfile
     *
     * @return TruckProfile on success, otherwise null
     */
    public TruckProfile getSelectedProfile() {
        // If several profiles are marked selected, the first in list order wins.
        for (TruckProfile profile : this.truckProfiles) {
            if (profile.isSelected)
                return profile;
        }
        return null;
    }

    /**
     * marks all truck profiles as unselected
     */
    public void unselectAll() {
        // Nothing is saved here. deactivateProfile saves afterwards.
        for (TruckProfile profile : this.truckProfiles) {
            profile.isSelected = false;
        }
    }

    /**
     * sets visible/invisible the mapviewer's observer for extended vehicle attributes
     *
     * @param mapviewer the currently visible mapviewer instance
     */
    public void showTruckAttributes(Mapviewer mapviewer) {
        TruckProfile truck = getSelectedProfile();
        // A missing mapviewer is only logged. The method still returns normally.
        if (mapviewer == null)
            Timber.e("setTruckAttributes no mapviewer");
        if (truck == null) {
            if (mapviewer != null) mapviewer.showExtendedVehicleAttributes(false);
            return;
        }
        if (mapviewer != null) mapviewer.showExtendedVehicleAttributes(true);
    }

    /**
     * sets the calc-route truck attributes based on the selected truck profile
     *
     * @param vp        the VehicleProfile object to frfresh with the new attributes
     * @param mapviewer the currently visible mapviewer instance
     * @return true if a TruckProfile is selected, otherwise false
     */
    public boolean setTruckAttributes(VehicleProfile vp, Mapviewer mapviewer) {
        TruckProfile truck = getSelectedProfile();
        if (truck == null) {
            vp.setVehicleAttributesEnabled(false);
            return false;
        }

        vp.setVehicleAttributesEnabled(true);
        applyTruckAttributes(vp, truck);
        return true;
    }

    public void applyTruckAttributes(VehicleProfile vp, TruckProfile truck) {
        vp.setVehicleWidth(truck.width);
        vp.setVehicleHeight(truck.height);
        // The stored weight is scaled by 1000, e.g. 25 becomes 25000.0. The axle load is scaled
        // the same way.
        vp.setVehicleTotalWeight(truck.weight * 1000.0);
        vp.setVehicleLength(truck.length);
        vp.setVehicleNumAxles(truck.numberOfAxes);
        vp.setVehicleWeightPerAxle(truck.axleLoad * 1000.0);
        VehicleLoadingHelper vlh = new VehicleLoadingHelper();
        vlh.setGeneralHazardous(truck.hasGeneralHazardousLoad);
        vlh.setExplosive(truck.hasExplosiveLoad);
        vlh.setHarmfulToWater(truck.hasHarmfulToWaterLoad);
        vp.setVehicleLoading(vlh.getLoadingValue());
        vp.setVehicleLoadingTRC(truck.vehicleLoadTrc);
    }

    /**
     * deactivates the current set TruckProfile
     *
     * @param mapviewer the currently visible mapviewer instance
     */
    public void deactivateProfile(Mapviewer mapviewer) {
        // With no active vehicle profile, only the mapviewer and the selection flags are reset.
        VehicleProfile vp = VehicleProfile.getActiveProfile();
        if (vp != null)
            vp.setVehicleAttributesEnabled(false);
        if (mapviewer != null)
            mapviewer.showExtendedVehicleAttributes(false);
        else
            Timber.e("deactivateProfile no mapviewer");
        this.unselectAll();
        this.save();
    }

    /**
     * Returns the internal list itself. Changes made through it are not saved until save() runs.
     */
    public List<TruckProfile> getProfiles() {
        return this.truckProfiles;
    }

    private void loadTruckProfiles() {
        String profilePathPlusName = ApiHelper.Instance().getUserDataPath() + "/truckprofiles.xml";
        File profilesFile = new File(profilePathPlusName);

        // check if profiles exist
        if (!profilesFile.exists())
            return;

        try {
            URL profileUrl = profilesFile.toURI().toURL();
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();

            // do not resolve external entities; ignore parsers that don't know these features
            try {
                // Both settings share one try block, so if the first one throws, the second is not
                // attempted.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }

            // Create the Handler to handle each of the XML tags.
            XmlHandler myXMLHandler = new XmlHandler();
            xr.setContentHandler(myXMLHandler);
            xr.parse(new InputSource(profileUrl.openStream()));

            // On any failure the list stays as it was: empty on first load. save() then keeps the
            // unreadable file as truckprofiles.xml.bak before writing.
            this.truckProfiles = myXMLHandler.getTruckProfiles();
        } catch (Exception e) {
            loadFailed = true;
            // print out error info
            if (BuildConfig.isDebug())
                e.printStackTrace();
        }
    }

    public static void reset() {
        // Drops the singleton so the next Instance() rereads the file, e.g. after the user data
        // path changes.
        instance = null;
    }

    public void save() {
        String truckprofilePath = ApiHelper.Instance().getUserDataPath() + "/truckprofiles.xml";
        File truckprofilesFile = new File(truckprofilePath);
        if (loadFailed && !truckprofilesFile.renameTo(new File(truckprofilePath + ".bak")))
            return;
        loadFailed = false;
        try {
            // Does nothing if the file already exists.
            truckprofilesFile.createNewFile();
        } catch (IOException e) {
        }

        File tmpFile = new File(truckprofilePath + ".tmp");
        FileOutputStream outstream = null;
        try {
            // Each save writes the full list from scratch to a temporary file, which then
            // replaces the profiles file.
            outstream = new FileOutputStream(tmpFile);
        } catch (FileNotFoundException e1) {
        }
        XmlSerializer s = Xml.newSerializer();
        try {
            s.setOutput(outstream, "UTF-8");
            s.startDocument((String) null, true);
            // Indented output keeps the file readable. It is requested after the document header.
            s.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            s.startTag(null, "TruckProfiles");
            for (TruckProfile truckProfile : truckProfiles) {
                truckProfile.doSerialize(s);
            }
            s.endTag(null, "TruckProfiles");
            s.endDocument();
            s.flush();
            // The stream is closed in every case; the file is replaced only on success.
            outstream.close();
            outstream = null;
            tmpFile.renameTo(truckprofilesFile);
        } catch (Exception e) {
        } finally {
            if (outstream != null) {
                try {
                    outstream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
