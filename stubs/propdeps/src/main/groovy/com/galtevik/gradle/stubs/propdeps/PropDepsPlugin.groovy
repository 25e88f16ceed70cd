/*
 * Stand-in for the outside 'propdeps' Gradle plugin, which no served package provides. It adds the
 * configurations 'provided' and 'optional'; with the Java plugin the main compile classpath and the
 * test compile and runtime classpaths take them in, while the published runtime does not.
 */
package com.galtevik.gradle.stubs.propdeps

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.plugins.JavaPlugin

class PropDepsPlugin implements Plugin<Project> {

    @Override
    void apply(Project project) {
        def provided = project.configurations.maybeCreate('provided')
        def optional = project.configurations.maybeCreate('optional')
        project.plugins.withType(JavaPlugin) {
            ['compileClasspath', 'testCompileClasspath', 'testRuntimeClasspath'].each {
                project.configurations.getByName(it).extendsFrom(provided, optional)
            }
        }
    }
}
