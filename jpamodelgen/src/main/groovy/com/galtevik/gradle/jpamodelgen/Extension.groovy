/*
 * Keeps the Gradle project it was created for and describes itself by that project's name.
 */
package com.galtevik.gradle.jpamodelgen

import org.gradle.api.Project

class Extension {

    final Project project

    Extension(Project project) {
        this.project = project
    }

    /**
     * Yields ProjectPlugin.EXTENSION_NAME followed by ['project.name':'<name>'], using the
     * project's current name.
     */
    @Override
    String toString() {
        "${ProjectPlugin.EXTENSION_NAME}[" +
        "'project.name':'${project.name}']"
    }

}
