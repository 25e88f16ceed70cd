/*
 * Registers the extension and, once the Java plugin is applied, puts the JPA static metamodel
 * annotation processor on compileOnly, and on annotationProcessor where that configuration exists
 * (Gradle 4.6 and later), so compiling an @Entity class Book yields Book_.
 */
package com.galtevik.gradle.jpamodelgen

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.plugins.JavaPlugin

class ProjectPlugin implements Plugin<Project> {

	public static final def EXTENSION_NAME = 'jpamodelgen'

	public static final def PROCESSOR = 'org.hibernate:hibernate-jpamodelgen:5.6.15.Final'

	@Override
	void apply(Project project) {
		project.extensions.create(EXTENSION_NAME, Extension, project)
		project.plugins.withType(JavaPlugin) {
			project.dependencies.add('compileOnly', PROCESSOR)
			if (project.configurations.findByName('annotationProcessor')) {
				project.dependencies.add('annotationProcessor', PROCESSOR)
			}
		}
	}
}
