/*
 * Client side of a binder interface: each transacting method packs its arguments into a request
 * parcel, sends it over the held IBinder with a transaction code from PrivacyManagerStub, and
 * unpacks the reply. The interface descriptor goes first, then the arguments in a fixed order that
 * the receiving side has to read in the same order. Booleans travel as ints 1 or 0, and a nullable
 * PackageSetting travels behind an int presence marker. Flags are 0 rather than one-way, so each
 * transact blocks until the reply arrives, and both parcels are recycled in a finally block
 * whether the call returns or throws.
 */
package com.talletia.privacy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class PrivacyManagerProxy
  implements IPrivacyManager
{
  /**
   * Remote object every call goes through; asBinder hands back this same reference.
   */
  private IBinder binder;

  PrivacyManagerProxy(IBinder binder)
  {
    this.binder = binder;
  }

  /**
   * Parcel layout: token, then the package name. readException is still read for void calls,
   * because a failure raised on the remote side is reported in the reply header and rethrown here.
   */
  @Override
  public void addLockedPackage(String packageName)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(packageName);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_addLockedPackage, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * The reply carries the answer as an int; any non-zero value maps to true and 0 to false. If
   * transact or readException throws, the finally block still recycles both parcels and the
   * exception propagates instead of returning false.
   */
  @Override
  public boolean areNotificationEnabled(String packageName)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(packageName);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_areNotificationEnabled, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      if (result != 0)
        return true;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return false;
  }

  @Override
  public IBinder asBinder()
  {
    return this.binder;
  }

  /**
   * Returns whatever int the remote side writes after the exception header; its meaning is set
   * there, not in this proxy. The value is copied into result before finally recycles reply.
   */
  @Override
  public int checkCallingPermission(String permission, int uid)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(permission);
      data.writeInt(uid);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_checkCallingPermission, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Writes permission, uid, notify as 1 or 0, simId, slotId in that order; swapping two int writes
   * would still transact, but the receiver would read the wrong values, for example simId and
   * slotId exchanged.
   */
  @Override
  public int checkDataSwitchPermission(String permission, int uid, boolean notify, int simId, int slotId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(permission);
      data.writeInt(uid);
      data.writeInt(notify ? 1 : 0);
      data.writeInt(simId);
      data.writeInt(slotId);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_checkDataSwitchPermission, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Same layout as checkNeedAskSysPermission below, permission, uid and notify as 1 or 0, but sent
   * under its own transaction code, which alone selects the handler.
   */
  @Override
  public int checkNeedAskPermission(String permission, int uid, boolean notify)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(permission);
      data.writeInt(uid);
      data.writeInt(notify ? 1 : 0);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_checkNeedAskPermission, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public int checkNeedAskSysPermission(String permission, int uid, boolean notify)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(permission);
      data.writeInt(uid);
      data.writeInt(notify ? 1 : 0);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_checkNeedAskSysPermission, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Void despite its name: no result is read, so the only outcome that reaches the caller is an
   * exception rethrown by readException.
   */
  @Override
  public void checkNetworkAccessPermission(String permission, int uid)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(permission);
      data.writeInt(uid);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_checkNetworkAccessPermission, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Same two-argument layout as checkCallingPermission, sent with a different transaction code.
   */
  @Override
  public int checkRecordingPermission(String permission, int uid)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(permission);
      data.writeInt(uid);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_checkRecordingPermission, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Sends only the interface token; there are no arguments and no result.
   */
  @Override
  public void clearAllLockedPackages()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_clearAllLockedPackages, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public void clearPackagePermissionSetting(String packageName)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(packageName);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_clearPackagePermissionSetting, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Void: any outcome reaches the caller only as an exception from readException.
   */
  @Override
  public void enforceAppLocked(String packageName)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(packageName);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_enforceAppLocked, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * createStringArrayList builds a new list from the reply before it is recycled, so the returned
   * list does not depend on the parcel; it is null if the remote side wrote a null list.
   */
  @Override
  public List getAllLockedPackages()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_getAllLockedPackages, data, reply, 0);
      reply.readException();
      List packages = reply.createStringArrayList();
      return packages;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public int getAntiPhoneRecordingSetting()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_getAntiPhoneRecordingSetting, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Constant descriptor that each transacting method writes as the interface token at the start of
   * its request parcel; changing it affects every call at once.
   */
  public String getInterfaceDescriptor()
  {
    return "com.talletia.privacy.IZTEPrivacyManager";
  }

  /**
   * createFromParcel reads the whole PackageSetting out of reply inside the try, before finally
   * recycles it; a zero marker yields null with nothing more read.
   */
  @Override
  public PackageSetting getPackageSetting(String packageName)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(packageName);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_getPackageSetting, data, reply, 0);
      reply.readException();
      // A non-zero marker means a PackageSetting follows in the reply
      int present = reply.readInt();
      return present != 0 ? (PackageSetting) PackageSetting.CREATOR.createFromParcel(reply) : null;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * No arguments; returns the int the remote side writes.
   */
  @Override
  public int getSecurityExtentionVersion()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_getSecurityExtentionVersion, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Decoded like areNotificationEnabled: non-zero is true, 0 is false.
   */
  @Override
  public boolean isPackageLocked(String packageName)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(packageName);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_isPackageLocked, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      if (result != 0)
        return true;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return false;
  }

  @Override
  public void removeLockedPackage(String packageName)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(packageName);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_removeLockedPackage, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * A null setting is sent as marker 0 with no body, so this proxy passes null through instead of
   * throwing; with a value the marker is 1, followed by the fields writeToParcel writes.
   */
  @Override
  public void savePackageSetting(PackageSetting setting)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      // Marker tells the service whether a PackageSetting follows
      if (setting != null)
      {
        data.writeInt(1);
        setting.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      this.binder.transact(PrivacyManagerStub.TRANSACTION_savePackageSetting, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * The setting int is the only argument after the token.
   */
  @Override
  public void setAntiPhoneRecordingSetting(int setting)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeInt(setting);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_setAntiPhoneRecordingSetting, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * enabled travels as 1 or 0 after the package name.
   */
  @Override
  public void setNotificationsEnabled(String packageName, boolean enabled)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      String descriptor = getInterfaceDescriptor();
      data.writeInterfaceToken(descriptor);
      data.writeString(packageName);
      data.writeInt(enabled ? 1 : 0);
      this.binder.transact(PrivacyManagerStub.TRANSACTION_setNotificationsEnabled, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
