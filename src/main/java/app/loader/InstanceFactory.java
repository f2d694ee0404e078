/*
 * Creates new instances of a stored class by reflection, through either its no-argument
 * constructor or a public constructor taking the stored Bitmap.Config.
 */
package app.loader;

import android.graphics.Bitmap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class InstanceFactory implements Factory {
    private final Bitmap.Config config;
    private final Class type;

    public InstanceFactory(Class cls) {
        this(cls, null);
    }

    public InstanceFactory(Class cls, Bitmap.Config config2) {
        this.type = cls;
        this.config = config2;
    }

    @Override // app.loader.Factory
    public Object create()
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Bitmap.Config config2 = this.config;
        // A null config, the one-argument constructor's default, selects the no-argument path;
        // otherwise the class needs a public Bitmap.Config constructor or getConstructor throws
        // NoSuchMethodException.
        if (config2 == null) {
            return this.type.newInstance();
        }
        Class cls = this.type;

        Class cls2 = Bitmap.Config.class;

        Constructor constructor = cls.getConstructor(cls2);
        return constructor.newInstance(this.config);
    }
}
