// A small working replacement of the afinal library, written for this project.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds a field to the view with this id after setContentView; click names a public method (View) of the activity. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();

	/**
	 * afinal also has longClick, itemClick, itemLongClick and select.
	 */
	String click() default "";
}
