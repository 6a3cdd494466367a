// Stand-in for the natives of de.velravik.android.api.Attribute: a named value of a waypoint.
package de.velravik.host.engine;

import de.velravik.android.api.Attribute;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = Attribute.class, isInAndroidSdk = false)
public class ShadowAttribute {

    static final class AttributeData {
        final Engine.WaypointData owner;
        final String name;

        AttributeData(Engine.WaypointData owner, String name) {
            this.owner = owner;
            this.name = name;
        }
    }

    @RealObject
    private Attribute realAttribute;

    private AttributeData d() {
        return Engine.dataOf(realAttribute);
    }

    private String value() {
        String value = d().owner.userAttributes.get(d().name);
        return value == null ? "" : value;
    }

    private ApiError set(String value) {
        d().owner.userAttributes.put(d().name, value);
        return ApiError.OK;
    }

    @Implementation
    protected double getAsDouble() {
        try {
            return Double.parseDouble(value());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Implementation
    protected int getAsInt() {
        return (int) getAsDouble();
    }

    @Implementation
    protected String getAsString() {
        return value();
    }

    @Implementation
    protected String getName() {
        return d().name;
    }

    @Implementation
    protected ApiError setAsDouble(double value) {
        return set(String.valueOf(value));
    }

    @Implementation
    protected ApiError setAsInt(int value) {
        return set(String.valueOf(value));
    }

    @Implementation
    protected ApiError setAsString(String value) {
        return set(value);
    }
}
