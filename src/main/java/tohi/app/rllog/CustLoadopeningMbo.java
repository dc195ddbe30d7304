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
        // Every aggregate goes to the owner with flag 2L; getOwner() must not be null, so this
        // class only works when the set is a child of an owner record.
        getOwner().setValue("LOAD1TOTAL", MboSet.sum("LOAD1"), 2L);
        getOwner().setValue("LOAD1MAX", MboSet.max("LOAD1"), 2L);
        getOwner().setValue("LOAD1MIN", MboSet.min("LOAD1"), 2L);
        // The average is sum divided by count; e.g. LOAD1 values 10, 20, 30 give 60 / 3 = 20. An
        // empty set gives a count of 0.
        getOwner().setValue("LOAD1AVERAGE", MboSet.sum("LOAD1") / MboSet.count(), 2L);

        getOwner().setValue("LOAD2TOTAL", MboSet.sum("LOAD2"), 2L);
        getOwner().setValue("LOAD2MAX", MboSet.max("LOAD2"), 2L);
        getOwner().setValue("LOAD2MIN", MboSet.min("LOAD2"), 2L);
        getOwner().setValue("LOAD2AVERAGE", MboSet.sum("LOAD2") / MboSet.count(), 2L);


        getOwner().setValue("LOAD3TOTAL", MboSet.sum("LOAD3"), 2L);
        getOwner().setValue("LOAD3MAX", MboSet.max("LOAD3"), 2L);
        getOwner().setValue("LOAD3MIN", MboSet.min("LOAD3"), 2L);
        getOwner().setValue("LOAD3AVERAGE", MboSet.sum("LOAD3") / MboSet.count(), 2L);


        // The opening columns store only max, min and average; no total is written for them.
        getOwner().setValue("OPENING1MAX", MboSet.max("OPENING1"), 2L);
        getOwner().setValue("OPENING1MIN", MboSet.min("OPENING1"), 2L);
        getOwner().setValue("OPENING1AVERAGE", MboSet.sum("OPENING1") / MboSet.count(), 2L);

        getOwner().setValue("OPENING2MAX", MboSet.max("OPENING2"), 2L);
        getOwner().setValue("OPENING2MIN", MboSet.min("OPENING2"), 2L);
        getOwner().setValue("OPENING2AVERAGE", MboSet.sum("OPENING2") / MboSet.count(), 2L);

        getOwner().setValue("OPENING3MAX", MboSet.max("OPENING3"), 2L);
        getOwner().setValue("OPENING3MIN", MboSet.min("OPENING3"), 2L);
        getOwner().setValue("OPENING3AVERAGE", MboSet.sum("OPENING3") / MboSet.count(), 2L);

        getOwner().setValue("OUTBOUNDTRAFFICTOTAL", MboSet.sum("OUTBOUNDTRAFFIC"), 2L);
        getOwner().setValue("OUTBOUNDTRAFFICMAX", MboSet.max("OUTBOUNDTRAFFIC"), 2L);
        getOwner().setValue("OUTBOUNDTRAFFICMIN", MboSet.min("OUTBOUNDTRAFFIC"), 2L);
        getOwner().setValue("OUTBOUNDTRAFFICAVERAGE", MboSet.sum("OUTBOUNDTRAFFIC") / MboSet.count(), 2L);

        // RIPARIANZONE, like the gate and level columns below, gets max, min and average but no
        // total.
        getOwner().setValue("RIPARIANZONEMAX", MboSet.max("RIPARIANZONE"), 2L);
        getOwner().setValue("RIPARIANZONEMIN", MboSet.min("RIPARIANZONE"), 2L);
        getOwner().setValue("RIPARIANZONEAVERAGE", MboSet.sum("RIPARIANZONE") / MboSet.count(), 2L);

        // The flow columns from here on get a total, max, min and average.
        getOwner().setValue("FLOWORDRAINTOTAL", MboSet.sum("FLOWORDRAIN"), 2L);
        getOwner().setValue("FLOWORDRAINMAX", MboSet.max("FLOWORDRAIN"), 2L);
        getOwner().setValue("FLOWORDRAINMIN", MboSet.min("FLOWORDRAIN"), 2L);
        getOwner().setValue("FLOWORDRAINAVERAGE", MboSet.sum("FLOWORDRAIN") / MboSet.count(), 2L);

        getOwner().setValue("BEFOREGATE1MAX", MboSet.max("BEFOREGATE1"), 2L);
        getOwner().setValue("BEFOREGATE1MIN", MboSet.min("BEFOREGATE1"), 2L);
        getOwner().setValue("BEFOREGATE1AVERAGE", MboSet.sum("BEFOREGATE1") / MboSet.count(), 2L);

        getOwner().setValue("AFTERGATEMAX", MboSet.max("AFTERGATE"), 2L);
        getOwner().setValue("AFTERGATEMIN", MboSet.min("AFTERGATE"), 2L);
        getOwner().setValue("AFTERGATEAVERAGE", MboSet.sum("AFTERGATE") / MboSet.count(), 2L);

        getOwner().setValue("SPILLWAYGATE1FLOWTOTAL", MboSet.sum("SPILLWAYGATE1FLOW"), 2L);
        getOwner().setValue("SPILLWAYGATE1FLOWMAX", MboSet.max("SPILLWAYGATE1FLOW"), 2L);
        getOwner().setValue("SPILLWAYGATE1FLOWMIN", MboSet.min("SPILLWAYGATE1FLOW"), 2L);
        getOwner().setValue("SPILLWAYGATE1FLOWAVERAGE", MboSet.sum("SPILLWAYGATE1FLOW") / MboSet.count(), 2L);

        getOwner().setValue("SPILLWAYGATE2FLOWTOTAL", MboSet.sum("SPILLWAYGATE2FLOW"), 2L);
        getOwner().setValue("SPILLWAYGATE2FLOWMAX", MboSet.max("SPILLWAYGATE2FLOW"), 2L);
        getOwner().setValue("SPILLWAYGATE2FLOWMIN", MboSet.min("SPILLWAYGATE2FLOW"), 2L);
        getOwner().setValue("SPILLWAYGATE2FLOWAVERAGE", MboSet.sum("SPILLWAYGATE2FLOW") / MboSet.count(), 2L);

        getOwner().setValue("SCOURINGFLOWTOTAL", MboSet.sum("SCOURINGFLOW"), 2L);
        getOwner().setValue("SCOURINGFLOWMAX", MboSet.max("SCOURINGFLOW"), 2L);
        getOwner().setValue("SCOURINGFLOWMIN", MboSet.min("SCOURINGFLOW"), 2L);
        getOwner().setValue("SCOURINGFLOWAVERAGE", MboSet.sum("SCOURINGFLOW") / MboSet.count(), 2L);


        getOwner().setValue("ECOLOGICALTOTAL", MboSet.sum("ECOLOGICAL"), 2L);
        getOwner().setValue("ECOLOGICALMAX", MboSet.max("ECOLOGICAL"), 2L);
        getOwner().setValue("ECOLOGICALMIN", MboSet.min("ECOLOGICAL"), 2L);
        getOwner().setValue("ECOLOGICALAVERAGE", MboSet.sum("ECOLOGICAL") / MboSet.count(), 2L);

        getOwner().setValue("POWERFLOWTOTAL", MboSet.sum("POWERFLOW"), 2L);
        getOwner().setValue("POWERFLOWMAX", MboSet.max("POWERFLOW"), 2L);
        getOwner().setValue("POWERFLOWMIN", MboSet.min("POWERFLOW"), 2L);
        getOwner().setValue("POWERFLOWAVERAGE", MboSet.sum("POWERFLOW") / MboSet.count(), 2L);


        getOwner().setValue("POWERLOADTOTAL", MboSet.sum("POWERLOAD"), 2L);
        getOwner().setValue("POWERLOADMAX", MboSet.max("POWERLOAD"), 2L);
        getOwner().setValue("POWERLOADMIN", MboSet.min("POWERLOAD"), 2L);
        getOwner().setValue("POWERLOADAVERAGE", MboSet.sum("POWERLOAD") / MboSet.count(), 2L);


        getOwner().setValue("INFLOWDISCHARGETOTAL", MboSet.sum("INFLOWDISCHARGE"), 2L);
        getOwner().setValue("INFLOWDISCHARGEMAX", MboSet.max("INFLOWDISCHARGE"), 2L);
        getOwner().setValue("INFLOWDISCHARGEMIN", MboSet.min("INFLOWDISCHARGE"), 2L);
        getOwner().setValue("INFLOWDISCHARGEAVERAGE", MboSet.sum("INFLOWDISCHARGE") / MboSet.count(), 2L);

        // GATE through SCOURINGOPEN follow the max, min and average pattern with no total.
        getOwner().setValue("GATEMAX", MboSet.max("GATE"), 2L);
        getOwner().setValue("GATEMIN", MboSet.min("GATE"), 2L);
        getOwner().setValue("GATEAVERAGE", MboSet.sum("GATE") / MboSet.count(), 2L);

        getOwner().setValue("WATERDEPRIVATIONMAX", MboSet.max("WATERDEPRIVATION"), 2L);
        getOwner().setValue("WATERDEPRIVATIONMIN", MboSet.min("WATERDEPRIVATION"), 2L);
        getOwner().setValue("WATERDEPRIVATIONAVERAGE", MboSet.sum("WATERDEPRIVATION") / MboSet.count(), 2L);

        getOwner().setValue("BEFOREGATE2MAX", MboSet.max("BEFOREGATE2"), 2L);
        getOwner().setValue("BEFOREGATE2MIN", MboSet.min("BEFOREGATE2"), 2L);
        getOwner().setValue("BEFOREGATE2AVERAGE", MboSet.sum("BEFOREGATE2") / MboSet.count(), 2L);

        getOwner().setValue("TAILWATERMAX", MboSet.max("TAILWATER"), 2L);
        getOwner().setValue("TAILWATERMIN", MboSet.min("TAILWATER"), 2L);
        getOwner().setValue("TAILWATERAVERAGE", MboSet.sum("TAILWATER") / MboSet.count(), 2L);

        getOwner().setValue("SPILLWAYGATE1OPENMAX", MboSet.max("SPILLWAYGATE1OPEN"), 2L);
        getOwner().setValue("SPILLWAYGATE1OPENMIN", MboSet.min("SPILLWAYGATE1OPEN"), 2L);
        getOwner().setValue("SPILLWAYGATE1OPENAVERAGE", MboSet.sum("SPILLWAYGATE1OPEN") / MboSet.count(), 2L);

        getOwner().setValue("SPILLWAYGATE2OPENMAX", MboSet.max("SPILLWAYGATE2OPEN"), 2L);
        getOwner().setValue("SPILLWAYGATE2OPENMIN", MboSet.min("SPILLWAYGATE2OPEN"), 2L);
        getOwner().setValue("SPILLWAYGATE2OPENAVERAGE", MboSet.sum("SPILLWAYGATE2OPEN") / MboSet.count(), 2L);

        getOwner().setValue("SCOURINGOPENMAX", MboSet.max("SCOURINGOPEN"), 2L);
        getOwner().setValue("SCOURINGOPENMIN", MboSet.min("SCOURINGOPEN"), 2L);
        getOwner().setValue("SCOURINGOPENAVERAGE", MboSet.sum("SCOURINGOPEN") / MboSet.count(), 2L);

    }



}
