// Stand-in for the SAP NetWeaver API (com.sap.portal.pcm.iview.IiViews), for building and running this project here.
package com.sap.portal.pcm.iview;

import com.sap.portal.pcm.IObjectsManager;
import com.sapportals.portal.prt.service.IService;

/** The iView service (key "com.sap.portal.ivs.iviewservice.iViewsSrv"). */
public interface IiViews extends IService, IObjectsManager {
}
