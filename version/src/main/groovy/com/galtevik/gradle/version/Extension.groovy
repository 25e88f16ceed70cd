/*
 * Holds the applying project so the extension's text can show its name.
 */
package com.galtevik.gradle.version

import org.gradle.api.Project

class Extension {
    final Project project
    
    Extension(Project project) {
		this.project = project
    }
	
	String toString() {
		"${ProjectPlugin.EXTENSION_NAME}['project.name':'${project.name}']"
	}
}
