package com.mirerex.plugin;

/**
 * A message passed from an output jack to the input jacks connected to it. A plain message only
 * signals that something happened.
 */
public class PatchMessage {
}
