package com.talletia.privacy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Slog;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * permissions policy for system permissions, read from system policy file
 *
 */
class PermissionStrategy {
  private static final String POLICY_FILE_NAME = "syscontrolpems.xml";

  private static final String POLICY_UNAPPROVED = "unApproved";
  private static final String POLICY_MANUFACTURER_APPROVED = "ManufaturerApproved";

  private static final int TRUST_LEVEL_UNAPPROVED = 0;
  private static final int TRUST_LEVEL_MANUFACTURER_APPROVED = 1;

  private File getPolicyFile() {
    // Fixed location outside this package's own data. When the file is absent both lists stay
    // empty, and every permission check returns false.
    File systemDir = new File("/data/data/com.talletia.heartyservice/app_hooking");
    return new File(systemDir, POLICY_FILE_NAME);
  }

  // store the permissions from the trusted manufacturer
  private ArrayList manufacturerApprovedPermissions = new ArrayList();

  // store the permissions do not declare from the trusted manufacturer
  private ArrayList unApprovedPermissions = new ArrayList();

  private Context mContext;

  /**
   * The policy is read once here. The lists are only ever appended to, so a further loadPolicy
   * call adds duplicates rather than replacing entries.
   */
  public PermissionStrategy(final Context context) {
    mContext = context;
    loadPolicy();
  }

  private void parsePolicyFile(File policyFile) {
    FileInputStream stream = null;
    try {
      stream = new FileInputStream(policyFile);

      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(stream, null);

      int type;
      // Scans the whole document for policy tags. Names other than the two known ones are skipped,
      // and their nested tags do nothing because only policy start tags act.
      do {
        type = parser.next();
        if (type == XmlPullParser.START_TAG && "policy".equals(parser.getName())) {
          String name = parser.getAttributeValue(null, "name");
          // A policy tag without a name attribute leaves name null and throws
          // NullPointerException. The catch below logs it and stops parsing, keeping entries
          // already read.
          if (name.equals(POLICY_UNAPPROVED)) {
            Log.d(TAG, "sysPolicy:" + "UnApproved");
            readPolicyPermissions(parser, TRUST_LEVEL_UNAPPROVED);
          } else if (name.equals(POLICY_MANUFACTURER_APPROVED)) {
            Log.d(TAG, "sysPolicy:" + POLICY_MANUFACTURER_APPROVED);
            readPolicyPermissions(parser, TRUST_LEVEL_MANUFACTURER_APPROVED);
          }
        }
      } while (type != XmlPullParser.END_DOCUMENT);
    }
    catch (NullPointerException e) {
      Log.w(TAG, "failed parsing " + policyFile, e);
    }
    catch (NumberFormatException e) {
      Log.w(TAG, "failed parsing " + policyFile, e);
    }
    catch (XmlPullParserException e) {
      Log.w(TAG, "failed parsing " + policyFile, e);
    }
    catch (IOException e) {
      Log.w(TAG, "failed parsing " + policyFile, e);
    }
    catch (IndexOutOfBoundsException e) {
      Log.w(TAG, "failed parsing " + policyFile, e);
    }
    if (stream != null) {
      try {
        stream.close();
      }
      catch (IOException e) {}
    }
  }

  private void readPolicyPermissions(final XmlPullParser parser, final int trustLevel) {
    ArrayList list;
    if (trustLevel == TRUST_LEVEL_UNAPPROVED) {
      list = unApprovedPermissions;
    } else if (trustLevel == TRUST_LEVEL_MANUFACTURER_APPROVED) {
      list = manufacturerApprovedPermissions;
    } else {
      Log.d(TAG, "erro trustLevel :" + trustLevel);
      return;
    }

    try {
      String tagName;
      // The policy start tag and its own end tag share this depth. Example: policy at depth 2,
      // permission at depth 3; the depth-3 end tag is skipped and the loop stops at the depth-2
      // end tag.
      int permissionDepth = parser.getDepth();
      int type;
      while (((type = parser.next()) != XmlPullParser.END_DOCUMENT)
          && ((type != XmlPullParser.END_TAG) || (parser.getDepth() > permissionDepth))) {
        if ((type == XmlPullParser.END_TAG) || (type == XmlPullParser.TEXT)) {
          continue;
        }
        tagName = parser.getName();
        Log.d(TAG, "tagName is : " + tagName);
        if (tagName.equals("permission")) {
          // A permission tag without a name attribute adds null to the list.
          String permission = parser.getAttributeValue(null, "name");
          Log.d(TAG, "permission is : " + permission);
          list.add(permission);
        }
      }
    } catch (XmlPullParserException e) {
      Slog.e(TAG, "Error readTrustLevelConPems", e);
    } catch (IOException e) {
      Slog.e(TAG, "Error readTrustLevelConPems", e);
    }

  }

  private static final String TAG = "ZTEPermissionStrategyUtils";

  /**
   * Only an installed non-system package is unapproved. A package that is not installed falls
   * through to manufacturer approved.
   */
  private int getTrustLevel(final String pkg) {
    PackageInfo systemPkgInfo = null;
    try {
      systemPkgInfo = mContext.getPackageManager().getPackageInfo(pkg, 0);
    }
    catch (PackageManager.NameNotFoundException e) {
      // package not installed
    }
    if ((systemPkgInfo != null) && ((systemPkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
      // installed package that is not a system package
      return TRUST_LEVEL_UNAPPROVED;
    }
    return TRUST_LEVEL_MANUFACTURER_APPROVED;
  }

  void loadPolicy() {
    File permFile = getPolicyFile();
    if (!permFile.exists()) {
      return;
    }
    parsePolicyFile(permFile);
  }

  /**
   * decide if a permission is granted, according to whether the package is a system package and the permission list
   * of its trust level
   *
   * @param pkgName package asking for the permission
   * @param permission permission name
   * @return true if the permission is in the list of the package's trust level
   */
  public boolean isPermissionAllowed(final String pkgName, final String permission) {
    int trustLevel = getTrustLevel(pkgName);
    if (trustLevel == TRUST_LEVEL_UNAPPROVED) {
      return unApprovedPermissions.contains(permission);
    } else if (TRUST_LEVEL_MANUFACTURER_APPROVED == trustLevel) {
      return manufacturerApprovedPermissions.contains(permission);
    }
    // getTrustLevel returns only the two levels above, so this is never reached.
    return false;
  }

}
