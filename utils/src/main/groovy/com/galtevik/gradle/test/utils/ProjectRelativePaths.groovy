/*
 * Standard source folders, relative to a project directory, for building test projects.
 */
package com.galtevik.gradle.test.utils

class ProjectRelativePaths {
    static final String STD_MAIN_JAVA = 'src/main/java'
    static final String STD_MAIN_GROOVY = 'src/main/groovy'
}
