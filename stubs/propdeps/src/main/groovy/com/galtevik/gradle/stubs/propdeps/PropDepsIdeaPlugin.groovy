/*
 * Stand-in for the outside 'propdeps-idea' Gradle plugin: puts the 'provided' and 'optional'
 * configurations into the IDEA module's PROVIDED scope, which the Java plugin brings.
 */
package com.galtevik.gradle.stubs.propdeps

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.plugins.JavaPlugin

class PropDepsIdeaPlugin implements Plugin<Project> {

    @Override
    void apply(Project project) {
        project.apply(plugin: PropDepsPlugin)
        project.apply(plugin: 'idea')
        project.plugins.withType(JavaPlugin) {
            project.idea.module.scopes.PROVIDED.plus += [project.configurations.provided, project.configurations.optional]
        }
    }
}
