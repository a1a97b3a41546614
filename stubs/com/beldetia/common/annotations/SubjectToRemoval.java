/*
 * Stand-in for the chemistry toolkit's removal annotation (not available here): marks API that is
 * scheduled for removal on the given date.
 */
package com.beldetia.common.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
public @interface SubjectToRemoval {

	RemovalDate date();
}
