/*
 * Holds password-screen state for a ViewModelStoreOwner as eight properties, each kept in a
 * LiveDataDelegate built with a Function0 that returns its default value. Defaults flow from the
 * private initial methods through the public default methods and the Default classes into the
 * delegates: false for the Boolean properties, null for the rest. Every getter and setter passes
 * this object and one entry of the static properties array to its delegate, so each index must
 * match its field. Instances are fetched through obtain or factory, which go through
 * ViewModelProvider so one owner keeps reusing the same instance.
 */
package password;

import app.account.LiveDataDelegate;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KProperty;

import android.text.Editable;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public final class PasswordViewModel extends ViewModel {
    
        /**
         * One delegate per property, read and written only through the getters and setters below.
         */
        private final LiveDataDelegate isModifyPassword;
        private final LiveDataDelegate externalPkgName;
        private final LiveDataDelegate firstPwd;
        private final LiveDataDelegate secondPwd;
        private final LiveDataDelegate passwordType;
        private final LiveDataDelegate passwordConfirmed;
        private final LiveDataDelegate isFirst;
        private final LiveDataDelegate choosePasswordTypeVisible;

        // Property references handed to the delegates, indexed in field order.
        static final KProperty[] properties;
        /**
         * Built through the public marker constructor, since the no-argument one is private; it is
         * created when the class is initialised, before the static block at the end fills
         * properties.
         */
        public static final PasswordViewModel.Factory factory = new PasswordViewModel.Factory((DefaultConstructorMarker)null);

        public PasswordViewModel() {
            // Each delegate gets a fresh Default function, which calls back into the static
            // default methods below.
            isModifyPassword = new LiveDataDelegate(new DefaultIsModifyPassword());
            externalPkgName = new LiveDataDelegate(new DefaultExternalPkgName());
            firstPwd = new LiveDataDelegate(new DefaultFirstPwd());
            secondPwd = new LiveDataDelegate(new DefaultSecondPwd());
            passwordType = new LiveDataDelegate(new DefaultPasswordType());
            passwordConfirmed = new LiveDataDelegate(new DefaultPasswordConfirmed());
            isFirst = new LiveDataDelegate(new DefaultIsFirst());
            choosePasswordTypeVisible = new LiveDataDelegate(new DefaultChoosePasswordTypeVisible());
        }

        /**
         * Index 1 is the externalPkgName reference; each accessor uses its own field's index in
         * properties, from 0 for isModifyPassword to 7 for choosePasswordTypeVisible.
         */
        public final String getExternalPkgName() {
            return (String)this.externalPkgName.getValue(this, properties[1]);
        }

        public final void setExternalPkgName(String value) {
            this.externalPkgName.setValue(this, properties[1], value);
        }

        public final String getFirstPwd() {
            return (String)this.firstPwd.getValue(this, properties[2]);
        }

        public final void setFirstPwd(String value) {
            this.firstPwd.setValue(this, properties[2], value);

        }

        public final Boolean getChoosePasswordTypeVisible() {
            return (Boolean)this.choosePasswordTypeVisible.getValue(this, properties[7]);
        }

        public final void setChoosePasswordTypeVisible(Boolean value) {
            this.choosePasswordTypeVisible.setValue(this, properties[7], value);
        }

        /**
         * Unlike firstPwd, a String, secondPwd is typed as an Editable.
         */
        public final Editable getSecondPwd() {
            return (Editable)this.secondPwd.getValue(this, properties[3]);
        }

        public final void setSecondPwd(Editable value) {
            this.secondPwd.setValue(this, properties[3], value);
        }

        public final String getPasswordType() {
            return (String)this.passwordType.getValue(this, properties[4]);
        }

        public final void setPasswordType(String value) {
            this.passwordType.setValue(this, properties[4], value);
        }


        public final Boolean getPasswordConfirmed() {
            return (Boolean)this.passwordConfirmed.getValue(this, properties[5]);
        }

        public final void setPasswordConfirmed(Boolean value) {
            this.passwordConfirmed.setValue(this, properties[5], value);
        }

        public final Boolean isFirst() {
            // this.isFirst names the field, which Java keeps apart from the method of the same
            // name.
            return (Boolean)this.isFirst.getValue(this, properties[6]);
        }

        public final void setIsFirst(Boolean value) {
            this.isFirst.setValue(this, properties[6], value);
        }

        public final Boolean isModifyPassword() {
            return (Boolean)this.isModifyPassword.getValue(this, properties[0]);
        }

        public final void setIsModifyPassword(Boolean value) {
            this.isModifyPassword.setValue(this, properties[0], value);
        }

        public static final class Factory {
            /**
             * A fresh NewInstanceFactory is made on each call, but ViewModelProvider.get returns
             * the instance already stored for the owner when there is one, creating it through the
             * public no-argument constructor only the first time.
             */
            public final PasswordViewModel create(ViewModelStoreOwner owner) {
                ViewModelProvider.NewInstanceFactory vmFactory = new ViewModelProvider.NewInstanceFactory();
                return (PasswordViewModel)(new ViewModelProvider(owner, (ViewModelProvider.NewInstanceFactory)vmFactory)).get(PasswordViewModel.class);
            }

            private Factory() {
            }

            /**
             * The marker is ignored; this is the only public way to build a Factory.
             */
            public Factory(DefaultConstructorMarker marker) {
                this();
            }
        }

        /**
         * Same as calling factory.create with the owner.
         */
        public static final PasswordViewModel obtain(ViewModelStoreOwner owner) {
            return factory.create(owner);
        }

        /**
         * The initial methods fix the defaults: false for the four Boolean properties, null for
         * the four others.
         */
        private static final Boolean initialIsModifyPassword() {
            return false;
        }

        private static final String initialExternalPkgName() {
            return null;
        }

        private static final String initialFirstPwd() {
            return null;
        }

        private static final Editable initialSecondPwd() {
            return null;
        }

        private static final String initialPasswordType() {
            return null;
        }

        private static final Boolean initialPasswordConfirmed() {
            return false;
        }

        private static final Boolean initialIsFirst() {
            return false;
        }

        private static final Boolean initialChoosePasswordTypeVisible() {
            return false;
        }

        /**
         * Public wrappers over the private initial methods, called by the Default function
         * classes.
         */
        public static final Boolean defaultChoosePasswordTypeVisible() {
            return initialChoosePasswordTypeVisible();
        }

        public static final Boolean defaultPasswordConfirmed() {
            return initialPasswordConfirmed();
        }

        public static final String defaultPasswordType() {
            return initialPasswordType();
        }

        public static final String defaultFirstPwd() {
            return initialFirstPwd();
        }

        public static final Boolean defaultIsModifyPassword() {
            return initialIsModifyPassword();
        }

        public static final Boolean defaultIsFirst() {
            return initialIsFirst();
        }

        public static final String defaultExternalPkgName() {
            return initialExternalPkgName();
        }

        public static final Editable defaultSecondPwd() {
            return initialSecondPwd();
        }


        static {
            // Eight property references in field order, each naming its property and its getter in
            // JVM descriptor form; reordering them would make accessors pass the wrong reference
            // to their delegates.
            properties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(PasswordViewModel.class, "isModifyPassword", "isModifyPassword()Ljava/lang/Boolean;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PasswordViewModel.class, "externalPkgName", "getExternalPkgName()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PasswordViewModel.class, "firstPwd", "getFirstPwd()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PasswordViewModel.class, "secondPwd", "getSecondPwd()Landroid/text/Editable;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PasswordViewModel.class, "passwordType", "getPasswordType()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PasswordViewModel.class, "passwordConfirmed", "getPasswordConfirmed()Ljava/lang/Boolean;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PasswordViewModel.class, "isFirst", "isFirst()Ljava/lang/Boolean;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PasswordViewModel.class, "choosePasswordTypeVisible", "getChoosePasswordTypeVisible()Ljava/lang/Boolean;", 0))};
        }
    }
