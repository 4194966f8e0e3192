/*
 * Answers incoming channel messages by running one fixed query per dispatcher instance, chosen by
 * the opcode given at construction, against a shared ServiceClient. Some branches forward a string
 * key taken from the first element of the argument list. Others send a raw binder transaction
 * through a proxy and turn the first int of the reply parcel into a Boolean. Each branch replies
 * once with a list: the value at index 0 on success, or the list built by
 * CameraErrorsPigeon.wrapError when the query throws.
 */
package app.bridge2;

import android.os.Parcel;
import android.os.RemoteException;

import app.camera.errors.CameraErrorsPigeon;

import channels.MessageHandler;
import channels.MessageReply;
import channels.ReplyValues;

import errors.RemoteFailure;

import remote.ClientProxy;
import remote.ClientSettings;
import remote.RemoteClient;
import remote.ServiceProxy;
import remote.SettingsProxy;

import java.util.ArrayList;

public final class RemoteCallDispatcher implements MessageHandler {
    /**
     * Selects the branch in onMessage and is fixed for the life of this handler, so one instance
     * always answers the same kind of message.
     */
    public final int opcode;
    public final ServiceClient target;

    public RemoteCallDispatcher(ServiceClient serviceClient, int opcode) {
        this.opcode = opcode;
        this.target = serviceClient;
    }

    @Override
    public final void onMessage(Object arg, MessageReply reply) {
        // Starts true and is cleared only when a transaction's reply int is 0, so any nonzero int
        // reads as true, e.g. 1 or -1 both give true.
        boolean flag = true;
        ServiceClient target = this.target;
        // Each opcode answers one query; any failure is wrapped into the reply instead of thrown.
        switch (this.opcode) {
            case 0: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    RemoteClient remote = target.remote;
                    try {
                        // If the proxy is not a ClientProxy, the cast throws ClassCastException,
                        // which the outer catch turns into an error reply.
                        ServiceProxy proxy = (ClientProxy) remote.proxy;
                        // Transaction code 17 on the client proxy; only the first int of the reply
                        // parcel is read.
                        Parcel parcel = proxy.transactAndRead(proxy.obtainData(), 17);
                        if (parcel.readInt() == 0) {
                            flag = false;
                        }
                        parcel.recycle();
                    } catch (RemoteException e) {
                        // The RemoteException is rethrown as RemoteFailure with code 6, and the
                        // outer catch then turns it into the error reply instead of letting it
                        // escape.
                        throw new RemoteFailure(e, 6);
                    }
                    // Reached only when the transaction completed, so a Boolean is added only for
                    // a real answer.
                    result.add(0, Boolean.valueOf(flag));
                } catch (Throwable e) {
                    result = CameraErrorsPigeon.wrapError(e);
                }
                reply.reply(result);
                return;
            }
            case 1: {
                ArrayList<Object> result = new ArrayList<>();
                // The key is read outside the try, so a non-list argument, an empty list or a
                // non-String first element throws from onMessage instead of producing an error
                // reply.
                String key = (String) ((ArrayList) arg).get(0);
                try {
                    result.add(0, target.lookup(key));
                } catch (Throwable e) {
                    result = CameraErrorsPigeon.wrapError(e);
                }
                reply.reply(result);
                return;
            }
            case 2: {
                ArrayList<Object> result = new ArrayList<>();
                String key = (String) ((ArrayList) arg).get(0);
                try {
                    // Same shape as the lookup branch but calls find; whatever it returns, null
                    // included, is sent at index 0.
                    result.add(0, target.find(key));
                } catch (Throwable e) {
                    result = CameraErrorsPigeon.wrapError(e);
                }
                reply.reply(result);
                return;
            }
            case 3: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    // Reads no argument, so the message payload is ignored here and may be null.
                    result.add(0, target.snapshot());
                } catch (Throwable e) {
                    result = CameraErrorsPigeon.wrapError(e);
                }
                reply.reply(result);
                return;
            }
            case 4: {
                ArrayList<Object> result = new ArrayList<>();
                String key = (String) ((ArrayList) arg).get(0);
                try {
                    // Same shape as the lookup branch but calls resolve with the key.
                    result.add(0, target.resolve(key));
                } catch (Throwable e) {
                    result = CameraErrorsPigeon.wrapError(e);
                }
                reply.reply(result);
                return;
            }
            case 5: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    RemoteClient remote = target.remote;
                    // The client's state passes through ReplyValues.encode before it is sent,
                    // unlike the other branches, which send values unchanged.
                    result.add(0, ReplyValues.encode(remote.state()));
                } catch (Throwable e) {
                    result = CameraErrorsPigeon.wrapError(e);
                }
                reply.reply(result);
                return;
            }
            case 6: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    RemoteClient remote = target.remote;
                    // Settings are fetched again on every message, and their proxy, cast to
                    // SettingsProxy, is sent transaction code 15.
                    ClientSettings settings = remote.settings();
                    try {
                        ServiceProxy proxy = (SettingsProxy) settings.proxy;
                        Parcel parcel = proxy.transactAndRead(proxy.obtainData(), 15);
                        if (parcel.readInt() == 0) {
                            flag = false;
                        }
                        parcel.recycle();
                    } catch (RemoteException e) {
                        throw new RemoteFailure(e, 6);
                    }
                    result.add(0, Boolean.valueOf(flag));
                } catch (Throwable e) {
                    result = CameraErrorsPigeon.wrapError(e);
                }
                reply.reply(result);
                return;
            }
            case 7: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    RemoteClient remote = target.remote;
                    ClientSettings settings = remote.settings();
                    try {
                        ServiceProxy proxy = (SettingsProxy) settings.proxy;
                        // Identical to the previous branch except for transaction code 9.
                        Parcel parcel = proxy.transactAndRead(proxy.obtainData(), 9);
                        if (parcel.readInt() == 0) {
                            flag = false;
                        }
                        parcel.recycle();
                    } catch (RemoteException e) {
                        throw new RemoteFailure(e, 6);
                    }
                    result.add(0, Boolean.valueOf(flag));
                } catch (Throwable e) {
                    result = CameraErrorsPigeon.wrapError(e);
                }
                reply.reply(result);
                return;
            }
            // Every opcode other than 0 through 7 lands here and sends transaction code 12, so an
            // unknown opcode runs this query instead of failing.
            default: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    RemoteClient remote = target.remote;
                    ClientSettings settings = remote.settings();
                    try {
                        ServiceProxy proxy = (SettingsProxy) settings.proxy;
                        Parcel parcel = proxy.transactAndRead(proxy.obtainData(), 12);
                        if (parcel.readInt() == 0) {
                            flag = false;
                        }
                        parcel.recycle();
                    } catch (RemoteException e) {
                        throw new RemoteFailure(e, 6);
                    }
                    result.add(0, Boolean.valueOf(flag));
                } catch (Throwable e) {
                    result = CameraErrorsPigeon.wrapError(e);
                }
                reply.reply(result);
                return;
            }
        }
    }
}
