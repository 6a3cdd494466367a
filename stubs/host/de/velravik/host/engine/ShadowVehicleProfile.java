// Stand-in for the natives of de.velravik.android.api.VehicleProfile: the engine's vehicle
// profiles (a car, a truck and a pedestrian one to start with, named by their profile files as the
// app looks them up), their values and the active one.
package de.velravik.host.engine;

import de.velravik.android.api.VehicleProfile;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.VehicleLoadTrc;
import de.velravik.android.api.enums.VehicleSubType;
import de.velravik.android.api.enums.VehicleType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(value = VehicleProfile.class, isInAndroidSdk = false)
public class ShadowVehicleProfile {

    static final class ProfileData {
        final String name;
        final VehicleType type;
        double height;
        double width;
        double length;
        double weightPerAxle;
        double totalWeight;
        VehicleLoadTrc loadingTrc = VehicleLoadTrc.NONE;
        int numAxles;
        int loading;
        double fuelHighway;
        double fuelCityroad;
        boolean attributesEnabled;

        ProfileData(String name, VehicleType type) {
            this.name = name;
            this.type = type;
        }
    }

    static final List<Integer> profiles = new ArrayList<>();
    static Integer active;

    @RealObject
    private VehicleProfile realProfile;

    private ProfileData d() {
        return Engine.dataOf(realProfile);
    }

    private static List<Integer> all() {
        if (profiles.isEmpty()) {
            ProfileData car = new ProfileData("types_fast.txt", VehicleType.CAR);
            car.fuelHighway = 6.5;
            car.fuelCityroad = 8.0;
            ProfileData truck = new ProfileData("types_truck_highway.txt", VehicleType.TRUCK);
            truck.height = 4.0;
            truck.width = 2.55;
            truck.length = 16.5;
            truck.weightPerAxle = 11.5;
            truck.totalWeight = 40.0;
            truck.numAxles = 5;
            truck.fuelHighway = 30.0;
            truck.fuelCityroad = 40.0;
            truck.attributesEnabled = true;
            profiles.add(Engine.register(car));
            profiles.add(Engine.register(truck));
            profiles.add(Engine.register(new ProfileData("types_pedestrian.txt", VehicleType.PEDESTRIAN)));
            active = profiles.get(0);
        }
        return profiles;
    }

    /** Fuel use in litres per 100 km on highways of the active profile. */
    static double activeFuelHighway() {
        all();
        ProfileData data = Engine.data(active);
        return data.fuelHighway;
    }

    private static Iterable<VehicleProfile> wrap(String name) {
        List<Object> list = new ArrayList<>();
        for (int handle : all()) {
            ProfileData data = Engine.data(handle);
            if (name == null || data.name.equals(name)) {
                list.add(Engine.wrapHandle(VehicleProfile.class, handle));
            }
        }
        return Engine.list(list);
    }

    @Implementation
    protected static Iterable<VehicleProfile> getVehicleProfileIterator() {
        return wrap(null);
    }

    @Implementation
    protected static Iterable<VehicleProfile> getVehicleProfileIteratorByName(String profileName) {
        return wrap(profileName);
    }

    @Implementation
    protected static VehicleProfile getActiveProfile() {
        all();
        return Engine.wrapHandle(VehicleProfile.class, active);
    }

    @Implementation
    protected ApiError setAsActiveProfileNative() {
        active = Engine.handleOf(realProfile);
        return ApiError.OK;
    }

    @Implementation
    protected String getProfileName() {
        return d().name;
    }

    @Implementation
    protected VehicleType getVehicleType() {
        return d().type;
    }

    @Implementation
    protected VehicleSubType getVehicleSubType() {
        return VehicleSubType.NONE;
    }

    private ApiError positive(double value) {
        return value < 0 ? ApiError.WRONG_PARAM : ApiError.OK;
    }

    @Implementation
    protected double getVehicleHeight() {
        return d().height;
    }

    @Implementation
    protected ApiError setVehicleHeight(double value) {
        if (value >= 0) {
            d().height = value;
        }
        return positive(value);
    }

    @Implementation
    protected double getVehicleWidth() {
        return d().width;
    }

    @Implementation
    protected ApiError setVehicleWidth(double value) {
        if (value >= 0) {
            d().width = value;
        }
        return positive(value);
    }

    @Implementation
    protected double getVehicleLength() {
        return d().length;
    }

    @Implementation
    protected ApiError setVehicleLength(double value) {
        if (value >= 0) {
            d().length = value;
        }
        return positive(value);
    }

    @Implementation
    protected double getVehicleWeightPerAxle() {
        return d().weightPerAxle;
    }

    @Implementation
    protected ApiError setVehicleWeightPerAxle(double value) {
        if (value >= 0) {
            d().weightPerAxle = value;
        }
        return positive(value);
    }

    @Implementation
    protected double getVehicleTotalWeight() {
        return d().totalWeight;
    }

    @Implementation
    protected ApiError setVehicleTotalWeight(double value) {
        if (value >= 0) {
            d().totalWeight = value;
        }
        return positive(value);
    }

    @Implementation
    protected VehicleLoadTrc getVehicleLoadingTRC() {
        return d().loadingTrc;
    }

    @Implementation
    protected ApiError setVehicleLoadingTRC(VehicleLoadTrc trc) {
        d().loadingTrc = trc;
        return ApiError.OK;
    }

    @Implementation
    protected int getVehicleNumAxles() {
        return d().numAxles;
    }

    @Implementation
    protected ApiError setVehicleNumAxles(int value) {
        if (value >= 0) {
            d().numAxles = value;
        }
        return positive(value);
    }

    @Implementation
    protected int getVehicleLoading() {
        return d().loading;
    }

    @Implementation
    protected ApiError setVehicleLoading(int value) {
        d().loading = value;
        return ApiError.OK;
    }

    @Implementation
    protected double getVehicleFuelHighway() {
        return d().fuelHighway;
    }

    @Implementation
    protected ApiError setVehicleFuelHighway(double value) {
        if (value >= 0) {
            d().fuelHighway = value;
        }
        return positive(value);
    }

    @Implementation
    protected double getVehicleFuelCityroad() {
        return d().fuelCityroad;
    }

    @Implementation
    protected ApiError setVehicleFuelCityroad(double value) {
        if (value >= 0) {
            d().fuelCityroad = value;
        }
        return positive(value);
    }

    @Implementation
    protected ApiError setVehicleAttributesEnabledNative(boolean enabled) {
        d().attributesEnabled = enabled;
        return ApiError.OK;
    }

    @Implementation
    protected boolean getVehicleAttributesEnabledNative() {
        return d().attributesEnabled;
    }
}
