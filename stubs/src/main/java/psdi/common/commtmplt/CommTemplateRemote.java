// Stand-in for the host platform's API: a communication template.
package psdi.common.commtmplt;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface CommTemplateRemote extends MboRemote {
    void sendMessage(MboRemote target, MboRemote process) throws MXException, RemoteException;
}
