/*
 * Adds nothing to PushplatformService, so it behaves exactly like its parent under this class
 * name.
 */
package com.pz.kd.service;

import cn.pushplatform.service.PushplatformService;

public class NotificationServiceForUser extends PushplatformService {

}
