/*
 * Holds the flags that steer the jpconv conventions. The skip flags are read while the plugin
 * applies, before a build script can set them, so all flags start from the project properties of
 * the same names (-PskipEclipse=true or gradle.properties); compileDebug may still be set in the
 * build script, since it is read after evaluation.
 */
package com.galtevik.gradle.jpconv

import com.galtevik.gradle.utils.ProjectUtils
import org.gradle.api.Project

class Extension {

    final Project project

    boolean skipEclipse

    boolean skipIdea

    boolean compileDebug

    Extension(Project project) {
        this.project = project
        this.skipEclipse = ProjectUtils.toBoolean(project.findProperty('skipEclipse') as String, false)
        this.skipIdea = ProjectUtils.toBoolean(project.findProperty('skipIdea') as String, false)
        this.compileDebug = ProjectUtils.toBoolean(project.findProperty('compileDebug') as String, false)
    }

    @Override
    String toString() {
        "${ProjectPlugin.EXTENSION_NAME}[" +
        "'project.name':'${project.name}'," +
        "'skipEclipse':'${skipEclipse}'," +
        "'skipIdea':'${skipIdea}'," +
        "'compileDebug':'${compileDebug}']"
    }
}
