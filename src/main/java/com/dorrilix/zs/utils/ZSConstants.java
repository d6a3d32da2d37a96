package com.dorrilix.zs.utils;

/**
 * Base class of the app's constants.
 */
public class ZSConstants {
}
