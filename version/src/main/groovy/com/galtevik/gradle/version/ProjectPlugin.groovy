/*
 * Registers the extension, requires a set version, wraps it in Version and sets status from its
 * release flag.
 */
package com.galtevik.gradle.version

import org.gradle.api.GradleException
import org.gradle.api.Plugin
import org.gradle.api.Project

class ProjectPlugin implements Plugin<Project> {
	public static final def EXTENSION_NAME = 'version'
	
	@Override
	void apply(Project project) {

		project.extensions.create EXTENSION_NAME, Extension, project
		// Left at the default, the unset value would be wrapped and reported as a release version.
		if (project.version == Project.DEFAULT_VERSION ) {
			throw new GradleException("Must specify 'project.version' before applying this plugin.")
		}
		project.version = new Version(project.version)
		project.status = project.version.release ? 'release' : 'integration'
		
	}
}
