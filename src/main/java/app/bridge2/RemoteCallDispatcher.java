package app.bridge2;

import android.os.Parcel;
import android.os.RemoteException;

import channels.MessageHandler;
import channels.MessageReply;

import java.util.ArrayList;

public final class RemoteCallDispatcher implements MessageHandler {
    public final int opcode;
    public final ServiceClient target;

    public RemoteCallDispatcher(ServiceClient serviceClient, int opcode) {
        this.opcode = opcode;
        this.target = serviceClient;
    }

    @Override
    public final void onMessage(Object arg, MessageReply reply) {
        boolean flag = true;
        ServiceClient target = this.target;
        // Each opcode answers one query; any failure is wrapped into the reply instead of thrown.
        switch (this.opcode) {
            case 0: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    c2.i_2 remote = target.remote;
                    try {
                        W3.a_2 proxy = (f4.e_2) remote.s;
                        Parcel parcel = proxy.b(proxy.c(), 17);
                        if (parcel.readInt() == 0) {
                            flag = false;
                        }
                        parcel.recycle();
                    } catch (RemoteException e) {
                        throw new K7.p_2(e, 6);
                    }
                    result.add(0, Boolean.valueOf(flag));
                } catch (Throwable e) {
                    result = I2.x_2.B(e);
                }
                reply.reply(result);
                return;
            }
            case 1: {
                ArrayList<Object> result = new ArrayList<>();
                String key = (String) ((ArrayList) arg).get(0);
                try {
                    result.add(0, target.lookup(key));
                } catch (Throwable e) {
                    result = I2.x_2.B(e);
                }
                reply.reply(result);
                return;
            }
            case 2: {
                ArrayList<Object> result = new ArrayList<>();
                String key = (String) ((ArrayList) arg).get(0);
                try {
                    result.add(0, target.find(key));
                } catch (Throwable e) {
                    result = I2.x_2.B(e);
                }
                reply.reply(result);
                return;
            }
            case 3: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    result.add(0, target.snapshot());
                } catch (Throwable e) {
                    result = I2.x_2.B(e);
                }
                reply.reply(result);
                return;
            }
            case 4: {
                ArrayList<Object> result = new ArrayList<>();
                String key = (String) ((ArrayList) arg).get(0);
                try {
                    result.add(0, target.resolve(key));
                } catch (Throwable e) {
                    result = I2.x_2.B(e);
                }
                reply.reply(result);
                return;
            }
            case 5: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    c2.i_2 remote = target.remote;
                    result.add(0, p7.u_2.b(remote.x()));
                } catch (Throwable e) {
                    result = I2.x_2.B(e);
                }
                reply.reply(result);
                return;
            }
            case 6: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    c2.i_2 remote = target.remote;
                    W.z_2 settings = remote.B();
                    try {
                        W3.a_2 proxy = (f4.c_2) settings.t;
                        Parcel parcel = proxy.b(proxy.c(), 15);
                        if (parcel.readInt() == 0) {
                            flag = false;
                        }
                        parcel.recycle();
                    } catch (RemoteException e) {
                        throw new K7.p_2(e, 6);
                    }
                    result.add(0, Boolean.valueOf(flag));
                } catch (Throwable e) {
                    result = I2.x_2.B(e);
                }
                reply.reply(result);
                return;
            }
            case 7: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    c2.i_2 remote = target.remote;
                    W.z_2 settings = remote.B();
                    try {
                        W3.a_2 proxy = (f4.c_2) settings.t;
                        Parcel parcel = proxy.b(proxy.c(), 9);
                        if (parcel.readInt() == 0) {
                            flag = false;
                        }
                        parcel.recycle();
                    } catch (RemoteException e) {
                        throw new K7.p_2(e, 6);
                    }
                    result.add(0, Boolean.valueOf(flag));
                } catch (Throwable e) {
                    result = I2.x_2.B(e);
                }
                reply.reply(result);
                return;
            }
            default: {
                ArrayList<Object> result = new ArrayList<>();
                try {
                    c2.i_2 remote = target.remote;
                    W.z_2 settings = remote.B();
                    try {
                        W3.a_2 proxy = (f4.c_2) settings.t;
                        Parcel parcel = proxy.b(proxy.c(), 12);
                        if (parcel.readInt() == 0) {
                            flag = false;
                        }
                        parcel.recycle();
                    } catch (RemoteException e) {
                        throw new K7.p_2(e, 6);
                    }
                    result.add(0, Boolean.valueOf(flag));
                } catch (Throwable e) {
                    result = I2.x_2.B(e);
                }
                reply.reply(result);
                return;
            }
        }
    }
}
