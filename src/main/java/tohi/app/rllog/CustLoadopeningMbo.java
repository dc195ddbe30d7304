package tohi.app.rllog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Row of the LOADOPENING set; saving a row writes summary statistics over all rows in the set onto
 * the owner.
 */
public class CustLoadopeningMbo extends Mbo implements MboRemote
{

    public CustLoadopeningMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    protected void save() throws MXException, RemoteException {
        // The parent save runs first, and the aggregates are computed afterwards from the rows
        // held in this set.
        super.save();
        System.out.println("保存========");
        // Statistics cover every row in this set, not only the row being saved.
        MboSetRemote MboSet = getThisMboSet();
        // Every aggregate goes to the owner with NOACCESSCHECK; getOwner() must not be null, so this
        // class only works when the set is a child of an owner record.
        getOwner().setValue("LOAD1TOTAL", MboSet.sum("LOAD1"), NOACCESSCHECK);
        getOwner().setValue("LOAD1MAX", MboSet.max("LOAD1"), NOACCESSCHECK);
        getOwner().setValue("LOAD1MIN", MboSet.min("LOAD1"), NOACCESSCHECK);
        // The average is sum divided by count; e.g. LOAD1 values 10, 20, 30 give 60 / 3 = 20. An
        // empty set gives a count of 0.
        getOwner().setValue("LOAD1AVERAGE", MboSet.sum("LOAD1") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("LOAD2TOTAL", MboSet.sum("LOAD2"), NOACCESSCHECK);
        getOwner().setValue("LOAD2MAX", MboSet.max("LOAD2"), NOACCESSCHECK);
        getOwner().setValue("LOAD2MIN", MboSet.min("LOAD2"), NOACCESSCHECK);
        getOwner().setValue("LOAD2AVERAGE", MboSet.sum("LOAD2") / MboSet.count(), NOACCESSCHECK);


        getOwner().setValue("LOAD3TOTAL", MboSet.sum("LOAD3"), NOACCESSCHECK);
        getOwner().setValue("LOAD3MAX", MboSet.max("LOAD3"), NOACCESSCHECK);
        getOwner().setValue("LOAD3MIN", MboSet.min("LOAD3"), NOACCESSCHECK);
        getOwner().setValue("LOAD3AVERAGE", MboSet.sum("LOAD3") / MboSet.count(), NOACCESSCHECK);


        // The opening columns store only max, min and average; no total is written for them.
        getOwner().setValue("OPENING1MAX", MboSet.max("OPENING1"), NOACCESSCHECK);
        getOwner().setValue("OPENING1MIN", MboSet.min("OPENING1"), NOACCESSCHECK);
        getOwner().setValue("OPENING1AVERAGE", MboSet.sum("OPENING1") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("OPENING2MAX", MboSet.max("OPENING2"), NOACCESSCHECK);
        getOwner().setValue("OPENING2MIN", MboSet.min("OPENING2"), NOACCESSCHECK);
        getOwner().setValue("OPENING2AVERAGE", MboSet.sum("OPENING2") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("OPENING3MAX", MboSet.max("OPENING3"), NOACCESSCHECK);
        getOwner().setValue("OPENING3MIN", MboSet.min("OPENING3"), NOACCESSCHECK);
        getOwner().setValue("OPENING3AVERAGE", MboSet.sum("OPENING3") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("OUTBOUNDTRAFFICTOTAL", MboSet.sum("OUTBOUNDTRAFFIC"), NOACCESSCHECK);
        getOwner().setValue("OUTBOUNDTRAFFICMAX", MboSet.max("OUTBOUNDTRAFFIC"), NOACCESSCHECK);
        getOwner().setValue("OUTBOUNDTRAFFICMIN", MboSet.min("OUTBOUNDTRAFFIC"), NOACCESSCHECK);
        getOwner().setValue("OUTBOUNDTRAFFICAVERAGE", MboSet.sum("OUTBOUNDTRAFFIC") / MboSet.count(), NOACCESSCHECK);

        // RIPARIANZONE, like the gate and level columns below, gets max, min and average but no
        // total.
        getOwner().setValue("RIPARIANZONEMAX", MboSet.max("RIPARIANZONE"), NOACCESSCHECK);
        getOwner().setValue("RIPARIANZONEMIN", MboSet.min("RIPARIANZONE"), NOACCESSCHECK);
        getOwner().setValue("RIPARIANZONEAVERAGE", MboSet.sum("RIPARIANZONE") / MboSet.count(), NOACCESSCHECK);

        // The flow columns from here on get a total, max, min and average.
        getOwner().setValue("FLOWORDRAINTOTAL", MboSet.sum("FLOWORDRAIN"), NOACCESSCHECK);
        getOwner().setValue("FLOWORDRAINMAX", MboSet.max("FLOWORDRAIN"), NOACCESSCHECK);
        getOwner().setValue("FLOWORDRAINMIN", MboSet.min("FLOWORDRAIN"), NOACCESSCHECK);
        getOwner().setValue("FLOWORDRAINAVERAGE", MboSet.sum("FLOWORDRAIN") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("BEFOREGATE1MAX", MboSet.max("BEFOREGATE1"), NOACCESSCHECK);
        getOwner().setValue("BEFOREGATE1MIN", MboSet.min("BEFOREGATE1"), NOACCESSCHECK);
        getOwner().setValue("BEFOREGATE1AVERAGE", MboSet.sum("BEFOREGATE1") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("AFTERGATEMAX", MboSet.max("AFTERGATE"), NOACCESSCHECK);
        getOwner().setValue("AFTERGATEMIN", MboSet.min("AFTERGATE"), NOACCESSCHECK);
        getOwner().setValue("AFTERGATEAVERAGE", MboSet.sum("AFTERGATE") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("SPILLWAYGATE1FLOWTOTAL", MboSet.sum("SPILLWAYGATE1FLOW"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE1FLOWMAX", MboSet.max("SPILLWAYGATE1FLOW"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE1FLOWMIN", MboSet.min("SPILLWAYGATE1FLOW"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE1FLOWAVERAGE", MboSet.sum("SPILLWAYGATE1FLOW") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("SPILLWAYGATE2FLOWTOTAL", MboSet.sum("SPILLWAYGATE2FLOW"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE2FLOWMAX", MboSet.max("SPILLWAYGATE2FLOW"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE2FLOWMIN", MboSet.min("SPILLWAYGATE2FLOW"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE2FLOWAVERAGE", MboSet.sum("SPILLWAYGATE2FLOW") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("SCOURINGFLOWTOTAL", MboSet.sum("SCOURINGFLOW"), NOACCESSCHECK);
        getOwner().setValue("SCOURINGFLOWMAX", MboSet.max("SCOURINGFLOW"), NOACCESSCHECK);
        getOwner().setValue("SCOURINGFLOWMIN", MboSet.min("SCOURINGFLOW"), NOACCESSCHECK);
        getOwner().setValue("SCOURINGFLOWAVERAGE", MboSet.sum("SCOURINGFLOW") / MboSet.count(), NOACCESSCHECK);


        getOwner().setValue("ECOLOGICALTOTAL", MboSet.sum("ECOLOGICAL"), NOACCESSCHECK);
        getOwner().setValue("ECOLOGICALMAX", MboSet.max("ECOLOGICAL"), NOACCESSCHECK);
        getOwner().setValue("ECOLOGICALMIN", MboSet.min("ECOLOGICAL"), NOACCESSCHECK);
        getOwner().setValue("ECOLOGICALAVERAGE", MboSet.sum("ECOLOGICAL") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("POWERFLOWTOTAL", MboSet.sum("POWERFLOW"), NOACCESSCHECK);
        getOwner().setValue("POWERFLOWMAX", MboSet.max("POWERFLOW"), NOACCESSCHECK);
        getOwner().setValue("POWERFLOWMIN", MboSet.min("POWERFLOW"), NOACCESSCHECK);
        getOwner().setValue("POWERFLOWAVERAGE", MboSet.sum("POWERFLOW") / MboSet.count(), NOACCESSCHECK);


        getOwner().setValue("POWERLOADTOTAL", MboSet.sum("POWERLOAD"), NOACCESSCHECK);
        getOwner().setValue("POWERLOADMAX", MboSet.max("POWERLOAD"), NOACCESSCHECK);
        getOwner().setValue("POWERLOADMIN", MboSet.min("POWERLOAD"), NOACCESSCHECK);
        getOwner().setValue("POWERLOADAVERAGE", MboSet.sum("POWERLOAD") / MboSet.count(), NOACCESSCHECK);


        getOwner().setValue("INFLOWDISCHARGETOTAL", MboSet.sum("INFLOWDISCHARGE"), NOACCESSCHECK);
        getOwner().setValue("INFLOWDISCHARGEMAX", MboSet.max("INFLOWDISCHARGE"), NOACCESSCHECK);
        getOwner().setValue("INFLOWDISCHARGEMIN", MboSet.min("INFLOWDISCHARGE"), NOACCESSCHECK);
        getOwner().setValue("INFLOWDISCHARGEAVERAGE", MboSet.sum("INFLOWDISCHARGE") / MboSet.count(), NOACCESSCHECK);

        // GATE through SCOURINGOPEN follow the max, min and average pattern with no total.
        getOwner().setValue("GATEMAX", MboSet.max("GATE"), NOACCESSCHECK);
        getOwner().setValue("GATEMIN", MboSet.min("GATE"), NOACCESSCHECK);
        getOwner().setValue("GATEAVERAGE", MboSet.sum("GATE") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("WATERDEPRIVATIONMAX", MboSet.max("WATERDEPRIVATION"), NOACCESSCHECK);
        getOwner().setValue("WATERDEPRIVATIONMIN", MboSet.min("WATERDEPRIVATION"), NOACCESSCHECK);
        getOwner().setValue("WATERDEPRIVATIONAVERAGE", MboSet.sum("WATERDEPRIVATION") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("BEFOREGATE2MAX", MboSet.max("BEFOREGATE2"), NOACCESSCHECK);
        getOwner().setValue("BEFOREGATE2MIN", MboSet.min("BEFOREGATE2"), NOACCESSCHECK);
        getOwner().setValue("BEFOREGATE2AVERAGE", MboSet.sum("BEFOREGATE2") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("TAILWATERMAX", MboSet.max("TAILWATER"), NOACCESSCHECK);
        getOwner().setValue("TAILWATERMIN", MboSet.min("TAILWATER"), NOACCESSCHECK);
        getOwner().setValue("TAILWATERAVERAGE", MboSet.sum("TAILWATER") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("SPILLWAYGATE1OPENMAX", MboSet.max("SPILLWAYGATE1OPEN"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE1OPENMIN", MboSet.min("SPILLWAYGATE1OPEN"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE1OPENAVERAGE", MboSet.sum("SPILLWAYGATE1OPEN") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("SPILLWAYGATE2OPENMAX", MboSet.max("SPILLWAYGATE2OPEN"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE2OPENMIN", MboSet.min("SPILLWAYGATE2OPEN"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE2OPENAVERAGE", MboSet.sum("SPILLWAYGATE2OPEN") / MboSet.count(), NOACCESSCHECK);

        getOwner().setValue("SCOURINGOPENMAX", MboSet.max("SCOURINGOPEN"), NOACCESSCHECK);
        getOwner().setValue("SCOURINGOPENMIN", MboSet.min("SCOURINGOPEN"), NOACCESSCHECK);
        getOwner().setValue("SCOURINGOPENAVERAGE", MboSet.sum("SCOURINGOPEN") / MboSet.count(), NOACCESSCHECK);

    }



}
