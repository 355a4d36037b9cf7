/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.lordalix.hlife.extensions;

public class svViewCollapse {

}
