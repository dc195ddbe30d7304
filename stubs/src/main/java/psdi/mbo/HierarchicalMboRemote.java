// Stand-in for the host platform's API: a record in a tree.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface HierarchicalMboRemote extends MboRemote {
    boolean isTop() throws MXException, RemoteException;

    boolean hasChildren() throws MXException, RemoteException;

    boolean hasParents() throws MXException, RemoteException;
}
