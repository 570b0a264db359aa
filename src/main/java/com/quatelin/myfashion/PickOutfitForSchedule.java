/*
 * Picks one outfit for a season (0 spring, 1 summer, 2 fall, any other value winter), from
 * Schedule's temporary lists when isTmp is set and from GlobalVariables' lists otherwise. Starting
 * outfits in the season take priority and are picked uniformly; only when there are none is the
 * general list used, through pickRandomEntryIn. The constructor stores the choice in outfit, which
 * stays null when nothing fits, and records in useStartingArray which list it came from.
 */
package com.quatelin.myfashion;

import com.quatelin.db.GlobalVariables;
import com.quatelin.db.Outfit;

import java.util.ArrayList;
import java.util.List;

//Not a fragment

final class PickOutfitForSchedule {

    boolean useStartingArray = false;
    Outfit outfit;

    PickOutfitForSchedule(int season, boolean isTmp){
        List<Outfit> outfitsVulnerableToBlockingDates;
        List<Outfit> startingOutfitsVulnerableToBlockingDates;

        if(isTmp) {
            startingOutfitsVulnerableToBlockingDates = getOutfitsInSeason(Schedule.tmpGenStartingOutfits, season);

            if(!startingOutfitsVulnerableToBlockingDates.isEmpty()){
                // Starting outfits are picked uniformly, and none of their entries are held back.
                outfit = startingOutfitsVulnerableToBlockingDates.get((int)(Math.random() * startingOutfitsVulnerableToBlockingDates.size()));
                useStartingArray = true;
            }
            else {
                outfitsVulnerableToBlockingDates = getOutfitsInSeason(Schedule.tmpGenOutfits, season);
                if(!outfitsVulnerableToBlockingDates.isEmpty()){
                    outfit = pickRandomEntryIn(outfitsVulnerableToBlockingDates);
                }
            }
        }
        else {
            startingOutfitsVulnerableToBlockingDates = getOutfitsInSeason(GlobalVariables.getShared().startingOutfits, season);

            if(!startingOutfitsVulnerableToBlockingDates.isEmpty()){
                outfit = startingOutfitsVulnerableToBlockingDates.get((int)(Math.random() * startingOutfitsVulnerableToBlockingDates.size()));
                useStartingArray = true;
            }
            else {
                outfitsVulnerableToBlockingDates = getOutfitsInSeason(GlobalVariables.getShared().outfits, season);
                if(!outfitsVulnerableToBlockingDates.isEmpty()){
                    outfit = pickRandomEntryIn(outfitsVulnerableToBlockingDates);
                }
            }
        }
    }

    /**
     * Filters in list order, so pickRandomEntryIn sees the same order as the source list.
     */
    private List<Outfit> getOutfitsInSeason(List<Outfit> list, int season){
        List<Outfit> output = new ArrayList<>();
        for(Outfit item : list){
            switch(season) {
                case 0:
                    if (item.getIsInSpring()) {
                        output.add(item);
                    }
                    break;
                case 1:
                    if (item.getIsInSummer()) {
                        output.add(item);
                    }
                    break;
                case 2:
                    if (item.getIsInFall()) {
                        output.add(item);
                    }
                    break;
                default:
                    if (item.getIsInWinter()) {
                        output.add(item);
                    }
                    break;
            }
        }
        return output;
    }

    /**
     * With one or two entries, the first is always returned. From three up, the last ceil(20%) of
     * the entries are never picked; for example, size 6 blocks 2 and, being at most 8, picks
     * uniformly among the first 4.
     */
    static final Outfit pickRandomEntryIn(List<Outfit> list){
        switch (list.size()) {
            case 0:
                return null;
            case 1:
            case 2:
                return list.get(0);
            default:
                int indicesToBlock = (int)Math.ceil(0.20*list.size());
                int pickableIndices = list.size() - indicesToBlock;

                //If > 8 alter probabilities with a table (earlier entries are more likely to be chosen):
                if (list.size() > 8) {
                    // Above 8 entries, weight i is proportional to pickable - i and is divided by
                    // the sum 0.25*(1+...+pickable), so the weights add up to 1. Size 9:
                    // ceil(1.8)=2 blocked, 7 pickable, sum 7, so entry 0 gets 0.25 and entry 6
                    // about 0.036.
                    double sumOfAllProbabilities = 0;
                    for (int i = 1; i <= pickableIndices; i++) {
                        sumOfAllProbabilities += 0.25*i;
                    }

                    double[] weights = new double[pickableIndices];
                    for (int i = 0; i < pickableIndices; i++) {
                        weights[i] = (0.25)*(-i + pickableIndices)/sumOfAllProbabilities;
                    }

                    // Walks the cumulative weights until they reach the random value in [0,1).
                    double pickedWeight = Math.random();
                    double testedWeights = 0;
                    for (int i = 0; i < pickableIndices; i++) {
                        testedWeights += weights[i];
                        if (pickedWeight <= testedWeights) {
                            return list.get(i);
                        }
                    }

                    // Reached only if the rounded running total stays below pickedWeight.
                    return null;
                }
                //Otherwise, just pick any outfit randomly that isn't vulnerable to the blocking dates
                return list.get((int) (Math.random() * pickableIndices));
        }
    }
}
