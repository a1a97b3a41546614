/*
 * Stand-in for the chemistry toolkit's removal-date enum (not available here): the dates on which
 * API marked with SubjectToRemoval goes away.
 */
package com.beldetia.common.annotations;

public enum RemovalDate {
	JUL_01_2025
}
