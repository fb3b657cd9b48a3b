package cn.net.pribedor.baseproject.data;

import java.io.Serializable;

/**
 * The signed-in user as stored on the device.
 */
public class AuthBean implements Serializable {
}
