package de.velravik.external.myspin;

/**
 * This Class specifies the keys for vehicle data given by myspin
 * 
 *
 */
public class MySpinVehicleDataKeys {

	// new location data as NMEA message string (RMC string expected, more to come); attribute set: String
	public static final long VEHICLE_DATA_KEY_GEOLOCATION_NMEA 	=	1l;	

	// new KEY for indicating whether the car is moving; Attribute Set: Boolean
	public static final long VEHICLE_DATA_KEY_IS_MOVING= 	2L;	

	// new KEY for indicating whether it is day or night; Attribute Set: Boolean
	public static final long   VEHICLE_DATA_KEY_IS_NIGHT=	3L;	

	// ignition status; Attribute Set: String
	public static final long   VEHICLE_DATA_KEY_RUNNING_STANDBY=3368814715L;		

	// Actual gear position; Attribute Set: String
	public static final long	VEHICLE_DATA_KEY_ACTUAL_GEAR_POSITION    = 258945671L;		
	
	// Transfer shift indicator; Attribute Set:String
	public static final long VEHICLE_DATA_KEY_TRANSFER_SHIFT_INDICATION=831410691L;		

	// Engine Speed accurate ; Attribute Set:float
	public static final long   VEHICLE_DATA_KEY_ENGINE_SPEED_ACCURATE =3696623178l;		
	
	// Display Engine Speed -No HW redundancy-; Attribute Set:float
	public static final long   VEHICLE_DATA_KEY_DISPLAY_ENGINE_SPEED =2680898438l;		
	
	// Vehicle speed -No HW redundancy-; Attribute Set: float
	public static final long   VEHICLE_DATA_KEY_DISPLAY_VEHICLE_SPEED=2201960939l;		
	
	// Vehicle speed -HW redundancy-; Attribute Set: float
	public static final long   VEHICLE_DATA_KEY_VEHICLE_SPEED_ACCURATE=2099443710l;		
	
	// Fuel Level; Attribute Set: float
	public static final long  VEHICLE_DATA_KEY_FUEL_LEVEL =				3812856091L;		
	
	// Low Fuel Level Warning; Attribute Set: int
	public static final long   VEHICLE_DATA_KEY_LOW_FUEL_LEVEL =			673299829L;		
	
	// Distance to Empty; Attribute Set:String
	public static final long   VEHICLE_DATA_KEY_DISTANCE_TO_EMPTY =		3025988756l;		
	
	// Distance Left To Destination; Attribute Set:String
	public static final long   VEHICLE_DATA_KEY_DISTANCE_LEFT_TO_DESTINATION=2905673758l;		
	
	// Current Fuel Consumption; Attribute Set:float
	public static final long   VEHICLE_DATA_KEY_CURRENT_FUEL_CONSUMPTION=	3310178937l;		
	
	// Days To Next Maintenance ; Attribute Set: int
	public static final long   VEHICLE_DATA_KEY_DAYS_TO_NEXT_MAINTENANCE=	1875526729l;		
	
	// Distance To Next Mainteance ; Attribute Set:int
	public static final long   VEHICLE_DATA_KEY_DISTANCE_NEXT_MAINTANCE=	1933797964L;		
	
	// Vehicle Mileage; Attribute Set:int
	public static final long   VEHICLE_DATA_KEY_VEHICLE_MILAGE =			656363884L;		
	
	// Fuel Type;Attribute Set:int
	public static final long   VEHICLE_DATA_KEY_FUEL_TYPE =				3406323193L;		
	
	// Engine Oil Level; Attribute Set: int
	public static final long	VEHICLE_DATA_KEY_ENIGINE_OIL_LEVEL    =2859131701L;		
	
	// Wade Max Speed;Attribute Set: int
	public static final long   VEHICLE_DATA_KEY_WADE_MAX_SPEED =			2950727881L;		
	
	// Wade Max Water Depth ;Attribute Set: int
	public static final long   VEHICLE_DATA_KEY_WAD_MAX_DEPTH =			4151969099L;		
	
	// Wade Inclined Angle ;Attribute Set: int
	public static final long   VEHICLE_DATA_KEY_WADE_INCLINE_DISPLAY=		2506049765l;		
	
	// Wiper Status ;Attribute Set: int
	public static final long  VEHICLE_DATA_KEY_WIPER_STATUS =				483611491l;		
	
	// Lamps Status ;Attribute Set:int
	public static final long  VEHICLE_DATA_KEY_LAMPS_STATUS =				40346299l;		
	
	// Parking Brake Status ;Attribute Set:String
	public static final long   VEHICLE_DATA_KEY_PARK_BRAKE_STATUS=		197648257l;		
	
	// Door Status ;Attribute Set:String
	public static final long   VEHICLE_DATA_KEY_DOOR_STATUS =				3685833586l;		
	
	// Roof Position Status  ;Attribute Set:int
	public static final long   VEHICLE_DATA_KEY_ROOF_POSITION_STATUS=		2407239283l;		
	
	// Fuel Volume ;Attribute Set:int
	public static final long   VEHICLE_DATA_KEY_FUEL_VOLUME =				22463667l;		
	
	// Steering Wheel Angle ;Attribute Set:float
	public static final long   VEHICLE_DATA_KEY_STEERING_WHEEL_ANGLE=		1838688940l;		
	
	// Accelerate Pedal Position;Attribute Set:float
	public static final long   VEHICLE_DATA_KEY_PEDAL_POSITION =			3997030663l;		
	
	// Acceleration to X,Y and Z;Attribute Set:float
	public static final long   VEHICLE_DATA_KEY_LONGITUDINAL_ACCELERATION=	291948929l;		
	/**
	 * This key and the longitudinal and vertical keys fall under the "X,Y and Z" comment above,
	 * which gives their attribute set as float.
	 */
	public static final long   VEHICLE_DATA_KEY_LATERAL_ACCELERATION=		1072423361l;
	/**
	 * 2863233776 is above Integer.MAX_VALUE (2147483647). These keys must stay long, because a
	 * cast to int would wrap this one to a negative number.
	 */
	public static final long   VEHICLE_DATA_KEY_VERTICAL_ACCELERATION=		2863233776l;		
	
	// Orientation Angles;Attribute Set:float
	public static final long  VEHICLE_DATA_KEY_HEADING =					4052423355l;		
	/**
	 * This key and the next two sit under the "Orientation Angles" comment, whose attribute set is
	 * float.
	 */
	public static final long  VEHICLE_DATA_KEY_YAW_RATE_CORRELATION_STATUS=382511424L;		
	/**
	 * 3732206196 also exceeds the int range, so it needs the long type.
	 */
	public static final long   VEHICLE_DATA_KEY_PITCH_ANGLE=				3732206196L;		
	/**
	 * Spelled ROLE as declared; callers must use this exact name.
	 */
	public static final long   VEHICLE_DATA_KEY_ROLE_ANGLE=				1120875974l;		
	
	// Privileged Data Key ;Attribute Set:float
	public static final long   VEHICLE_DATA_KEY_YAW_RATE=					2432068873l;		
	
	// Airbag Trigger Status; Attribute Set:int
	public static final long   VEHICLE_DATA_KEY_AIRBAG_TRIGGER_STATUS=		1952473801l;		
	
	// DSC OFF Detected; Attribute Set:int
	public static final long   VEHICLE_DATA_KEY_DSC_OFF_INDICATOR=		1887042915l;		
	
	// Ambient Temperature ; Attribute Set:int
	public static final long   VEHICLE_DATA_KEY_AMBIENT_TEMP=				853173681l;		
	
	// Brake Pressure ; Attribute Set:int
	public static final long   VEHICLE_DATA_KEY_BRAKE_PRESSURE=			1036390343l;		
	
	// Vehicle ID ; Attribute Set:int
	public static final long   VEHICLE_DATA_KEY_VEHICLE_ID =				3989704929l;		
	
	// Vehicle Brand
	public static final long   VEHICLE_DATA_KEY_VEHICLE_BRAND =			3224792493l;		
	
	// Vehicle VIN ; Attribute Set: String
	public static final long   VEHICLE_DATA_KEY_VIN =						437027706l;		
	
	// Vehicle TYPE ; Attribute Set: String
	public static final long   VEHICLE_DATA_KEY_VEHICLE_TYPE =			2779139997l;		
	
	// Tyre Status;Attribute Set: int
	public static final long   VEHICLE_DATA_KEY_TYRE_STATUS =				667948030l;		
	
	// Low Battery Charge Warning ; Attribute Set: int
	public static final long   VEHICLE_DATA_KEY_LOW_BATTERY_CHARGE_WARNING=3236143375L;		
	
	// Parking Sensors;Attribute Set: float Array
	public static final long   VEHICLE_DATA_KEY_PARKING_SENSORS =			2014417060l;		

	// Gear Level Position
	public static final long   VEHICLE_DATA_KEY_GEAR_LEVEL_POSITION =		49133454l;		
	// Parking Slot Detection Sensor
	public static final long   VEHICLE_DATA_KEY_PARKING_SLOT_DETECTION_SENSOR=182794228l;		
	
	// Seat Status
	public static final long   VEHICLE_DATA_KEY_SEAT_OCCUPATION_STATUS_RL=	3896901882l;		
	/**
	 * Each position suffix has its own distinct key. No attribute set is given for this group, so
	 * the value type has to come from the sender.
	 */
	public static final long   VEHICLE_DATA_KEY_SEAT_OCCUPATION_STATUS_FL=	1357169871l;		
	public static final long   VEHICLE_DATA_KEY_SEAT_OCCUPATION_STATUS_RM=	1410201613l;		
	/**
	 * 2196070655 exceeds the int range.
	 */
	public static final long   VEHICLE_DATA_KEY_SEAT_OCCUPATION_STATUS_FR=	2196070655l;		
	public static final long   VEHICLE_DATA_KEY_SEAT_OCCUPATION_STATUS_RR=	1599928823l;		
	/**
	 * Separate key from the per-position buckle keys that follow; it does not replace them.
	 */
	public static final long   VEHICLE_DATA_KEY_SEAT_BELT_BUCKELD_STATUS=	1049269183l;		
	/**
	 * 2893191853 exceeds the int range, as do the FR and RL keys below.
	 */
	public static final long   VEHICLE_DATA_KEY_SEATBELT_BUCKLE_STATUS_FL=	2893191853l;		
	public static final long   VEHICLE_DATA_KEY_SEATBELT_BUCKLE_STATUS_FR=	3147888503l;		
	public static final long   VEHICLE_DATA_KEY_SEATBELT_BUCKLE_STATUS_RL=	2690051621l;		
	public static final long   VEHICLE_DATA_KEY_SEATBELT_BUCKLE_STATUS_RM=	326972494l;		
	public static final long   VEHICLE_DATA_KEY_SEATBELT_BUCKLE_STATUS_RR=	368007571l;		
	/**
	 * Separate key from the per-position occupation keys above.
	 */
	public static final long   VEHICLE_DATA_KEY_SEAT_OCCUPATION_STATUS=	138638589l;		
	
	// Tire Pressure
	public static final long   VEHICLE_DATA_KEY_TYRE_PRESSURE_FL =			4078700541l;		
	/**
	 * 3360914402 exceeds the int range. No attribute set is given for the tyre pressure keys.
	 */
	public static final long   VEHICLE_DATA_KEY_TYRE_PRESSURE_FR=			3360914402l;		
	public static final long   VEHICLE_DATA_KEY_TYRE_PRESSURE_RL =			528632749l;		
	/**
	 * 2161508317 just passes Integer.MAX_VALUE, so even this one would wrap if narrowed to int.
	 */
	public static final long   VEHICLE_DATA_KEY_TYRE_PRESSURE_RR =			2161508317l;		
	
	// Radio Station
	public static final long   VEHICLE_DATA_KEY_RADIO_STATON =			2322590304l;		
	
	// Blind Spot Assistance and Traffic Sign Recognition (TSR)
	public static final long   VEHICLE_DATA_KEY_BLIND_SPOT_ASSISTANCE_RIGHT_ALERT=	1801498169l;		
	/**
	 * Each side gets its own key; a left and a right alert are read independently.
	 */
	public static final long   VEHICLE_DATA_KEY_BLIND_SPOT_ASSISTANCE_LEFT_ALERT =	197124744l;		
	/**
	 * Grouped under the same heading as blind spot assistance, but it has a separate key.
	 */
	public static final long   VEHICLE_DATA_KEY_TRAFFICSIGN_RECOGNITION_SPEED_LIMIT=1215065793l;		
	
	// Towing Mode
	public static final long   VEHICLE_DATA_KEY_TOW_BAR_LOAD=				1140267839l;		
	
	// Serialized DTC
	public static final long   VEHICLE_DATA_KEY_DTC_IVI =					1473474142l;		
	/**
	 * 4162619749 exceeds the int range. This key and the IVI key are distinct, so the two
	 * serialized sets must be read separately.
	 */
	public static final long   VEHICLE_DATA_KEY_DTC_ALL =					4162619749l;		

}
