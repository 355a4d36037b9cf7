/*
 * Declares the class svPhotoServer, which has no fields or methods.
 */
package com.lordalix.hlife.server;

public class svPhotoServer {

}
