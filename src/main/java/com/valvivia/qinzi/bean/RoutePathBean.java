/*
 * Holds one route option, combining the AMap search SDK's Path and LatLonPoint types with summary
 * values. The summary values are an instruction text, a duration, a total distance, a walking
 * distance, and the start and end points. It only stores what callers pass through the full
 * constructor or the setters. Nothing here computes or checks the values, so their units are
 * whatever the caller supplies.
 */
package com.valvivia.qinzi.bean;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

/**
 * 路径bean
 *
 */
public class RoutePathBean {
	/**
	 * The SDK path object, kept so callers can reach its detail. The summary fields are stored
	 * separately and are not derived from it here.
	 */
	private Path path;
	private String instruction; 
	private int duration; //时长
	private float distance; //距离
	private float walkDistance; //步行距离
   	private LatLonPoint startPos;
	private LatLonPoint endPos;
	
	/**
	 * 空构造
	 */
	public RoutePathBean() {
		super();
	}

	/**
	 * 全参构造
	 */
	public RoutePathBean(Path path, String instruction, int duration,
			float distance, float walkDistance, LatLonPoint startPos, LatLonPoint endPos) {
		super();
		this.path = path;
		this.instruction = instruction;
		this.duration = duration;
		this.distance = distance;
		this.walkDistance = walkDistance;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getWalkDistance() {
		return walkDistance;
	}

	public void setWalkDistance(float walkDistance) {
		this.walkDistance = walkDistance;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public void setStartPos(LatLonPoint startPos) {
		this.startPos = startPos;
	}

	public LatLonPoint getEndPos() {
		return endPos;
	}

	public void setEndPos(LatLonPoint endPos) {
		this.endPos = endPos;
	}

	/**
	 * Includes path through that object's own toString.
	 */
	@Override
	public String toString() {
		return "RoutePathBean [path=" + path + ", instruction=" + instruction
				+ ", duration=" + duration + ", distance=" + distance
				+ ", walkDistance=" + walkDistance + ", startPos=" + startPos
				+ ", endPos=" + endPos + "]";
	}
	
	
	
}
