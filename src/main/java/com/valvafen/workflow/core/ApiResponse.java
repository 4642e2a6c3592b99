/*
 * Plain mutable holder of a status code and an optional text; nothing checks the code's range.
 */
package com.valvafen.workflow.core;

/**
 * A status sent to the flow's listener: 0 started, 1 done, 2 failed with the step's message, or a
 * code a step publishes itself (402 progress text, 403 refused, 404 code refused, 405 update).
 */
public class ApiResponse {
    public int code;
    public String message;
}
