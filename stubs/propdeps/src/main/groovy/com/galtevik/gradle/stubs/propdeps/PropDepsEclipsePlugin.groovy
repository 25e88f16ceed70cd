/*
 * Stand-in for the outside 'propdeps-eclipse' Gradle plugin: puts the 'provided' and 'optional'
 * configurations on the Eclipse classpath.
 */
package com.galtevik.gradle.stubs.propdeps

import org.gradle.api.Plugin
import org.gradle.api.Project

class PropDepsEclipsePlugin implements Plugin<Project> {

    @Override
    void apply(Project project) {
        project.apply(plugin: PropDepsPlugin)
        project.apply(plugin: 'eclipse')
        project.eclipse.classpath.plusConfigurations += [project.configurations.provided, project.configurations.optional]
    }
}
