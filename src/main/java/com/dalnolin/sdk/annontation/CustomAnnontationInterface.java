/*
 * Declares the two runtime-retained field annotations read by CustomAnnontation: FindView binds
 * one view and FindViewArray binds an array from a list of ids, and both take the same optional
 * styling and click settings.
 */
package com.dalnolin.sdk.annontation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class CustomAnnontationInterface
{
	@Retention(RetentionPolicy.RUNTIME)
	@Target(value = ElementType.FIELD)
	public @interface FindView
	{
		int id() default 0;

		int textsize() default 0;

		String textcolor() default "";

		String click() default "";

		int visible() default -1;
	}


	@Retention(RetentionPolicy.RUNTIME)
	@Target(value = ElementType.FIELD)
	public @interface FindViewArray
	{
		int[] ids();

		int textsize() default 0;

		String textcolor() default "";

		String click() default "";

		int visible() default -1;
	}
}
