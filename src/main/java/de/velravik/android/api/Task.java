package de.velravik.android.api;

import android.support.annotation.Keep;

import java.lang.reflect.Constructor;

/**
 * The Task istance gives the opportunity to track the state of asynchronous calls.
 * The getResult function supplies the return value.
 */
@Keep
public final class Task<Type> extends BaseTask{

    static {
        System.loadLibrary("maptripApi");
    }

    /**
     * Returns the result of the task. Returns <i>null</i> if the task is not completely finished or the task failed.
     * @return Result of the task.
     */
    @SuppressWarnings(value = "unchecked")
    public Type getResult()
    {
        // Primitive types have no constructor to call, so null is returned at once.
        if (cls.isPrimitive())
            return null;

        Type val = null;
        try
        {
            // Only a constructor declared with an Integer parameter matches, not one taking int.
            // setAccessible(true) lets the private ones be called.
            Constructor<Type> ctor = cls.getDeclaredConstructor(Integer.class);
            ctor.setAccessible(true);
            int objetcHandle = getResultObject();
            val = ctor.newInstance(objetcHandle);

        }catch (Exception e)
        {
            // Any failure, such as a class without an Integer constructor, is printed and null is
            // returned.
            e.printStackTrace();
        }
        return val;
    }

    private native int getResultObject();

    private Task(int handle, Class<Type> cls)
    {
        super(handle);
        this.cls = cls;
    }

    private Class<Type> cls;
}
