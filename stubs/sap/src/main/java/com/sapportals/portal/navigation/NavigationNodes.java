// Stand-in for the SAP NetWeaver API (com.sapportals.portal.navigation.NavigationNodes), for building and running this project here.
package com.sapportals.portal.navigation;

import java.util.ArrayList;

/** A list of INavigationNodes. */
public class NavigationNodes extends ArrayList {
}
