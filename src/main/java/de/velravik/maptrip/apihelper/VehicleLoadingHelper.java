/*
 * Converts between the API's integer load bit mask and nine boolean flags, one per handled
 * VehicleLoadType. The int constructor sets a flag for each type whose bit appears in the mask,
 * getLoadingValue adds the values of the set flags back together, and the is/set accessors let
 * callers change single flags in between.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.enums.VehicleLoadType;

/**
 * POJO representing the vehicles load as needed by API.
 * The API's bit mask value is translated into single boolean load attributes by the
 * according constructor and back by getLoadingValue().
 */
public class VehicleLoadingHelper {

	/**
	 * Public and also reachable through the accessors; every flag starts false via init().
	 */
	public boolean loadAgriculture;
	public boolean loadLivestock;
	public boolean loadBuilding;
	public boolean loadSanitaryWaste;
	public boolean loadDead;
	public boolean loadCommodity;
	public boolean loadGeneralHazardous;
	public boolean loadExplosive;
	public boolean loadHarmfulToWater;
	
	/**
	 * Tests each VehicleLoadType against the mask rather than each bit, so bits that belong to no
	 * type, or to a type outside the nine cases, are dropped and getLoadingValue() can return a
	 * different number than was passed in. A mask of 0 leaves all flags false.
	 */
	public VehicleLoadingHelper(int load){
		init();

		// resolve indivual load attribut values
		for(VehicleLoadType vlt : VehicleLoadType.values()) 
		{	
			// set flag, when bit is present in load value
			if( (vlt.getIntVal() & load) != 0) 
			{
				switch(vlt) 
				{
				case AGRICULTURE_LOAD: 
					loadAgriculture = true; break;
				case LIVESTOCK_LOAD: 
					loadLivestock = true; break;
				case BUILDING_LOAD: 
					loadBuilding = true; break;
				case SANITARY_WASTE: 
					loadSanitaryWaste = true; break;
				case DEAD_LOAD: 
					loadDead = true; break;
				case COMMODITY_LOAD: 
					loadCommodity = true; break;
				case GENERAL_HAZARDOUS_LOAD: 
					loadGeneralHazardous = true; break;
				case EXPLOSIVE_LOAD: 
					loadExplosive = true; break;
				case HARMFUL_TO_WATER: 
					loadHarmfulToWater = true; break;
				default:break;
				}
			}
		}
	}
	
	/**
	 * Starts with no load, so getLoadingValue() returns 0 until a setter is used.
	 */
	public VehicleLoadingHelper(){
		init();
	}
	
	/**
	 * Builds the mask by adding the value of each set flag; with no flag set the result is 0.
	 */
	public int getLoadingValue(){
		int loading = 0;
		
		if(loadAgriculture) 
			loading += VehicleLoadType.AGRICULTURE_LOAD.getIntVal();
		if(loadLivestock) 
			loading += VehicleLoadType.LIVESTOCK_LOAD.getIntVal();
		if(loadBuilding) 
			loading += VehicleLoadType.BUILDING_LOAD.getIntVal();
		if(loadSanitaryWaste) 
			loading += VehicleLoadType.SANITARY_WASTE.getIntVal();
		if(loadDead) 
			loading += VehicleLoadType.DEAD_LOAD.getIntVal();
		if(loadCommodity) 
			loading += VehicleLoadType.COMMODITY_LOAD.getIntVal();
		if(loadGeneralHazardous) 
			loading += VehicleLoadType.GENERAL_HAZARDOUS_LOAD.getIntVal();
		if(loadExplosive) 
			loading += VehicleLoadType.EXPLOSIVE_LOAD.getIntVal();
		if(loadHarmfulToWater) 
			loading += VehicleLoadType.HARMFUL_TO_WATER.getIntVal();
		
		return loading;
	}
	
	public boolean isAgriculture() {
		return loadAgriculture;
	}
	public boolean isBuilding() {
		return loadBuilding;
	}
	public boolean isCommodity() {
		return loadCommodity;
	}
	public boolean isDead() {
		return loadDead;
	}
	public boolean isExplosive() {
		return loadExplosive;
	}
	public boolean isGeneralHazardous() {
		return loadGeneralHazardous;
	}
	public boolean isHarmfulToWater() {
		return loadHarmfulToWater;
	}
	public boolean isLivestock() {
		return loadLivestock;
	}
	public boolean isSanitaryWaste() {
		return loadSanitaryWaste;
	}
	public void setAgriculture(boolean isAgriculture) {
		this.loadAgriculture = isAgriculture;
	}
	public void setBuilding(boolean isBuilding) {
		this.loadBuilding = isBuilding;
	}
	public void setCommodity(boolean isCommodity) {
		this.loadCommodity= isCommodity;
	}
	public void setDead(boolean isDead) {
		this.loadDead = isDead;
	}
	public void setExplosive(boolean isExplosive) {
		this.loadExplosive = isExplosive;
	}
	public void setGeneralHazardous(boolean isGeneralHazardous) {
		this.loadGeneralHazardous = isGeneralHazardous;
	}
	public void setHarmfulToWater(boolean isHarmfulToWater) {
		this.loadHarmfulToWater = isHarmfulToWater;
	}
	public void setLivestock(boolean isLivestock) {
		this.loadLivestock = isLivestock;
	}
	public void setSanitaryWaste(boolean isSanitaryWaste) {
		this.loadSanitaryWaste = isSanitaryWaste;
	}
	
	/**
	 * Resets all nine flags; both constructors call it before anything else.
	 */
	private void init() {
		loadAgriculture = false;
		loadLivestock = false;
		loadBuilding = false;
		loadSanitaryWaste = false;
		loadDead = false;
		loadCommodity = false;
		loadGeneralHazardous = false;
		loadExplosive = false;	
		loadHarmfulToWater = false;
	}
}
