/*
 * After a row of this set is saved, save() recomputes summary figures over all rows in the set and
 * writes them to the owner record. For each measured column it stores the maximum, the minimum and
 * the average. Load, traffic and flow columns also get a total; opening, gate and similar columns
 * get none. Each saved row repeats the whole pass, so the owner ends up showing the set as it
 * stands after the last row saved.
 */
package tohi.app.rllog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustLoadopeningMbo extends Mbo implements MboRemote
{

    public CustLoadopeningMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * The base save runs first; if it throws, none of the owner figures are written.
     */
    protected void save() throws MXException, RemoteException {
        super.save();
        System.out.println("保存========");
        // The set that holds this row is the data source, so the figures cover its sibling rows
        // too, not only the row being saved.
        MboSetRemote mboSet = getThisMboSet();
        // Every aggregate goes to the owner with NOACCESSCHECK; getOwner() must not be null, so this
        // class only works when the set is a child of an owner record.
        getOwner().setValue("LOAD1TOTAL", mboSet.sum("LOAD1"), NOACCESSCHECK);
        // MAX and MIN come from the set's max and min over the same column; values 10, 20 and 30
        // give 30 and 10.
        getOwner().setValue("LOAD1MAX", mboSet.max("LOAD1"), NOACCESSCHECK);
        getOwner().setValue("LOAD1MIN", mboSet.min("LOAD1"), NOACCESSCHECK);
        // The average is the set sum divided by the row count, done as a double: LOAD1 values 10,
        // 20 and 30 give sum 60, count 3 and average 20.0.
        getOwner().setValue("LOAD1AVERAGE", mboSet.sum("LOAD1") / mboSet.count(), NOACCESSCHECK);

        // LOAD2 and LOAD3 follow the same four-figure pattern as LOAD1, each under its own owner
        // attributes.
        getOwner().setValue("LOAD2TOTAL", mboSet.sum("LOAD2"), NOACCESSCHECK);
        getOwner().setValue("LOAD2MAX", mboSet.max("LOAD2"), NOACCESSCHECK);
        getOwner().setValue("LOAD2MIN", mboSet.min("LOAD2"), NOACCESSCHECK);
        getOwner().setValue("LOAD2AVERAGE", mboSet.sum("LOAD2") / mboSet.count(), NOACCESSCHECK);


        getOwner().setValue("LOAD3TOTAL", mboSet.sum("LOAD3"), NOACCESSCHECK);
        getOwner().setValue("LOAD3MAX", mboSet.max("LOAD3"), NOACCESSCHECK);
        getOwner().setValue("LOAD3MIN", mboSet.min("LOAD3"), NOACCESSCHECK);
        getOwner().setValue("LOAD3AVERAGE", mboSet.sum("LOAD3") / mboSet.count(), NOACCESSCHECK);


        // The OPENING columns get only maximum, minimum and average; no total is written for them.
        getOwner().setValue("OPENING1MAX", mboSet.max("OPENING1"), NOACCESSCHECK);
        getOwner().setValue("OPENING1MIN", mboSet.min("OPENING1"), NOACCESSCHECK);
        getOwner().setValue("OPENING1AVERAGE", mboSet.sum("OPENING1") / mboSet.count(), NOACCESSCHECK);

        getOwner().setValue("OPENING2MAX", mboSet.max("OPENING2"), NOACCESSCHECK);
        getOwner().setValue("OPENING2MIN", mboSet.min("OPENING2"), NOACCESSCHECK);
        getOwner().setValue("OPENING2AVERAGE", mboSet.sum("OPENING2") / mboSet.count(), NOACCESSCHECK);

        getOwner().setValue("OPENING3MAX", mboSet.max("OPENING3"), NOACCESSCHECK);
        getOwner().setValue("OPENING3MIN", mboSet.min("OPENING3"), NOACCESSCHECK);
        getOwner().setValue("OPENING3AVERAGE", mboSet.sum("OPENING3") / mboSet.count(), NOACCESSCHECK);

        // Outbound traffic and FLOWORDRAIN below are totalled as well as ranged and averaged.
        getOwner().setValue("OUTBOUNDTRAFFICTOTAL", mboSet.sum("OUTBOUNDTRAFFIC"), NOACCESSCHECK);
        getOwner().setValue("OUTBOUNDTRAFFICMAX", mboSet.max("OUTBOUNDTRAFFIC"), NOACCESSCHECK);
        getOwner().setValue("OUTBOUNDTRAFFICMIN", mboSet.min("OUTBOUNDTRAFFIC"), NOACCESSCHECK);
        getOwner().setValue("OUTBOUNDTRAFFICAVERAGE", mboSet.sum("OUTBOUNDTRAFFIC") / mboSet.count(), NOACCESSCHECK);

        // Riparian zone, like the openings, has no total.
        getOwner().setValue("RIPARIANZONEMAX", mboSet.max("RIPARIANZONE"), NOACCESSCHECK);
        getOwner().setValue("RIPARIANZONEMIN", mboSet.min("RIPARIANZONE"), NOACCESSCHECK);
        getOwner().setValue("RIPARIANZONEAVERAGE", mboSet.sum("RIPARIANZONE") / mboSet.count(), NOACCESSCHECK);

        getOwner().setValue("FLOWORDRAINTOTAL", mboSet.sum("FLOWORDRAIN"), NOACCESSCHECK);
        getOwner().setValue("FLOWORDRAINMAX", mboSet.max("FLOWORDRAIN"), NOACCESSCHECK);
        getOwner().setValue("FLOWORDRAINMIN", mboSet.min("FLOWORDRAIN"), NOACCESSCHECK);
        getOwner().setValue("FLOWORDRAINAVERAGE", mboSet.sum("FLOWORDRAIN") / mboSet.count(), NOACCESSCHECK);

        // BEFOREGATE1 and AFTERGATE are ranged and averaged only; BEFOREGATE2 is handled the same
        // way further down.
        getOwner().setValue("BEFOREGATE1MAX", mboSet.max("BEFOREGATE1"), NOACCESSCHECK);
        getOwner().setValue("BEFOREGATE1MIN", mboSet.min("BEFOREGATE1"), NOACCESSCHECK);
        getOwner().setValue("BEFOREGATE1AVERAGE", mboSet.sum("BEFOREGATE1") / mboSet.count(), NOACCESSCHECK);

        getOwner().setValue("AFTERGATEMAX", mboSet.max("AFTERGATE"), NOACCESSCHECK);
        getOwner().setValue("AFTERGATEMIN", mboSet.min("AFTERGATE"), NOACCESSCHECK);
        getOwner().setValue("AFTERGATEAVERAGE", mboSet.sum("AFTERGATE") / mboSet.count(), NOACCESSCHECK);

        // The two spillway gate flows and the scouring flow each get total, maximum, minimum and
        // average; the matching OPEN columns are handled without totals at the end.
        getOwner().setValue("SPILLWAYGATE1FLOWTOTAL", mboSet.sum("SPILLWAYGATE1FLOW"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE1FLOWMAX", mboSet.max("SPILLWAYGATE1FLOW"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE1FLOWMIN", mboSet.min("SPILLWAYGATE1FLOW"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE1FLOWAVERAGE", mboSet.sum("SPILLWAYGATE1FLOW") / mboSet.count(), NOACCESSCHECK);

        getOwner().setValue("SPILLWAYGATE2FLOWTOTAL", mboSet.sum("SPILLWAYGATE2FLOW"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE2FLOWMAX", mboSet.max("SPILLWAYGATE2FLOW"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE2FLOWMIN", mboSet.min("SPILLWAYGATE2FLOW"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE2FLOWAVERAGE", mboSet.sum("SPILLWAYGATE2FLOW") / mboSet.count(), NOACCESSCHECK);

        getOwner().setValue("SCOURINGFLOWTOTAL", mboSet.sum("SCOURINGFLOW"), NOACCESSCHECK);
        getOwner().setValue("SCOURINGFLOWMAX", mboSet.max("SCOURINGFLOW"), NOACCESSCHECK);
        getOwner().setValue("SCOURINGFLOWMIN", mboSet.min("SCOURINGFLOW"), NOACCESSCHECK);
        getOwner().setValue("SCOURINGFLOWAVERAGE", mboSet.sum("SCOURINGFLOW") / mboSet.count(), NOACCESSCHECK);


        // The ecological, power flow, power load and inflow discharge blocks each write four
        // figures, with the TOTAL attribute first.
        getOwner().setValue("ECOLOGICALTOTAL", mboSet.sum("ECOLOGICAL"), NOACCESSCHECK);
        getOwner().setValue("ECOLOGICALMAX", mboSet.max("ECOLOGICAL"), NOACCESSCHECK);
        getOwner().setValue("ECOLOGICALMIN", mboSet.min("ECOLOGICAL"), NOACCESSCHECK);
        getOwner().setValue("ECOLOGICALAVERAGE", mboSet.sum("ECOLOGICAL") / mboSet.count(), NOACCESSCHECK);

        getOwner().setValue("POWERFLOWTOTAL", mboSet.sum("POWERFLOW"), NOACCESSCHECK);
        getOwner().setValue("POWERFLOWMAX", mboSet.max("POWERFLOW"), NOACCESSCHECK);
        getOwner().setValue("POWERFLOWMIN", mboSet.min("POWERFLOW"), NOACCESSCHECK);
        getOwner().setValue("POWERFLOWAVERAGE", mboSet.sum("POWERFLOW") / mboSet.count(), NOACCESSCHECK);


        getOwner().setValue("POWERLOADTOTAL", mboSet.sum("POWERLOAD"), NOACCESSCHECK);
        getOwner().setValue("POWERLOADMAX", mboSet.max("POWERLOAD"), NOACCESSCHECK);
        getOwner().setValue("POWERLOADMIN", mboSet.min("POWERLOAD"), NOACCESSCHECK);
        getOwner().setValue("POWERLOADAVERAGE", mboSet.sum("POWERLOAD") / mboSet.count(), NOACCESSCHECK);


        getOwner().setValue("INFLOWDISCHARGETOTAL", mboSet.sum("INFLOWDISCHARGE"), NOACCESSCHECK);
        getOwner().setValue("INFLOWDISCHARGEMAX", mboSet.max("INFLOWDISCHARGE"), NOACCESSCHECK);
        getOwner().setValue("INFLOWDISCHARGEMIN", mboSet.min("INFLOWDISCHARGE"), NOACCESSCHECK);
        getOwner().setValue("INFLOWDISCHARGEAVERAGE", mboSet.sum("INFLOWDISCHARGE") / mboSet.count(), NOACCESSCHECK);

        // GATE and WATERDEPRIVATION are ranged and averaged only.
        getOwner().setValue("GATEMAX", mboSet.max("GATE"), NOACCESSCHECK);
        getOwner().setValue("GATEMIN", mboSet.min("GATE"), NOACCESSCHECK);
        getOwner().setValue("GATEAVERAGE", mboSet.sum("GATE") / mboSet.count(), NOACCESSCHECK);

        getOwner().setValue("WATERDEPRIVATIONMAX", mboSet.max("WATERDEPRIVATION"), NOACCESSCHECK);
        getOwner().setValue("WATERDEPRIVATIONMIN", mboSet.min("WATERDEPRIVATION"), NOACCESSCHECK);
        getOwner().setValue("WATERDEPRIVATIONAVERAGE", mboSet.sum("WATERDEPRIVATION") / mboSet.count(), NOACCESSCHECK);

        getOwner().setValue("BEFOREGATE2MAX", mboSet.max("BEFOREGATE2"), NOACCESSCHECK);
        getOwner().setValue("BEFOREGATE2MIN", mboSet.min("BEFOREGATE2"), NOACCESSCHECK);
        getOwner().setValue("BEFOREGATE2AVERAGE", mboSet.sum("BEFOREGATE2") / mboSet.count(), NOACCESSCHECK);

        // TAILWATER gets no total.
        getOwner().setValue("TAILWATERMAX", mboSet.max("TAILWATER"), NOACCESSCHECK);
        getOwner().setValue("TAILWATERMIN", mboSet.min("TAILWATER"), NOACCESSCHECK);
        getOwner().setValue("TAILWATERAVERAGE", mboSet.sum("TAILWATER") / mboSet.count(), NOACCESSCHECK);

        // The gate opening columns end the method with maximum, minimum and average each; a new
        // column added here needs a matching owner attribute for each figure written.
        getOwner().setValue("SPILLWAYGATE1OPENMAX", mboSet.max("SPILLWAYGATE1OPEN"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE1OPENMIN", mboSet.min("SPILLWAYGATE1OPEN"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE1OPENAVERAGE", mboSet.sum("SPILLWAYGATE1OPEN") / mboSet.count(), NOACCESSCHECK);

        getOwner().setValue("SPILLWAYGATE2OPENMAX", mboSet.max("SPILLWAYGATE2OPEN"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE2OPENMIN", mboSet.min("SPILLWAYGATE2OPEN"), NOACCESSCHECK);
        getOwner().setValue("SPILLWAYGATE2OPENAVERAGE", mboSet.sum("SPILLWAYGATE2OPEN") / mboSet.count(), NOACCESSCHECK);

        getOwner().setValue("SCOURINGOPENMAX", mboSet.max("SCOURINGOPEN"), NOACCESSCHECK);
        getOwner().setValue("SCOURINGOPENMIN", mboSet.min("SCOURINGOPEN"), NOACCESSCHECK);
        getOwner().setValue("SCOURINGOPENAVERAGE", mboSet.sum("SCOURINGOPEN") / mboSet.count(), NOACCESSCHECK);

    }



}
