/*
 * Wraps a version string, replacing a -SNAPSHOT suffix with a UTC seconds timestamp and flagging
 * it non-release; toString yields the result.
 */
package com.galtevik.gradle.version

import java.text.SimpleDateFormat

/**
 * Version - for usage in the 'project.version' property, where we can keep track of SNAPSHOTs.
 */
class Version {
	String originalVersion
	String thisVersion
    boolean release = true
    Date buildTime = new Date()
	
	Version(String versionValue) {
		originalVersion = versionValue
		if (originalVersion.endsWith('-SNAPSHOT')) {
			release = false
			// Groovy minus removes the first 'SNAPSHOT' and keeps the dash, so '1.2-SNAPSHOT'
			// becomes '1.2-' followed by the timestamp digits.
			thisVersion = originalVersion - 'SNAPSHOT' + getTimestamp()
		} else {
			thisVersion = versionValue
		}
	}
	
	/**
	 * timestamp - formatted to seconds, in GMT (UTC).
	 */
	String getTimestamp() {
		def sdf = new SimpleDateFormat('yyyyMMddHHmmss')
		sdf.setCalendar( Calendar.getInstance(TimeZone.getTimeZone('UTC')) )
		sdf.format( buildTime )
	}
	
	@Override
	String toString() { thisVersion }
}
