/*
 * Checks two things for every ApiError constant: getByInt undoes getIntVal, and the code's sign
 * follows the name (OK is zero, WARNING_ names are positive, all others negative). Codes with no
 * constant, such as -1000 and 1000, give null.
 */
package de.velravik.android.api.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ApiErrorTest {

    @Test
    public void eachCodeMapsBackToItsErrorAndUnknownCodesToNone() {
        for (ApiError e : ApiError.values()) {
            assertSame(e, ApiError.getByInt(e.getIntVal()));
            // 0 is OK, warnings are positive, errors negative
            assertEquals(e.name(), Integer.signum(e == ApiError.OK ? 0 : e.name().startsWith("WARNING_") ? 1 : -1),
                    Integer.signum(e.getIntVal()));
        }
        assertNull(ApiError.getByInt(-1000));
        assertNull(ApiError.getByInt(1000));
    }
}
