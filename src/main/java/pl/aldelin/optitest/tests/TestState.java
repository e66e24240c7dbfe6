/*
 * The states TestBase moves through: idle, waiting for Process, and finished with a result.
 */
package pl.aldelin.optitest.tests;

enum TestState{
    NOT_RUN,
    RUNNING,
    COMPLETE,
}
