/*
 * Lets the user pick a shapefile, opens it through GeoTools and turns the first attribute of up to
 * 100 features into Shape lists of integer Coordinates. The attribute's text is walked one
 * character at a time: X runs up to a space, Y up to a comma or ')'. A ')' followed by another '('
 * starts a new Shape, so one feature can yield several. Any failure is printed and the method
 * returns null instead of a list.
 */
package com.mycompany.tutorial;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

import org.geotools.data.FileDataStore;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.swing.data.JFileDataStoreChooser;
import org.opengis.feature.simple.SimpleFeature;

public class Test {
	
	/**
	 * Having a return type makes this an ordinary method named Test, not a constructor; it does
	 * nothing.
	 */
	public void Test() {
		
	}
	
	public ArrayList<Shape> getShapeArray() {
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			// A null file fails on the next line and ends in the catch below.
			File file = JFileDataStoreChooser.showOpenFile("shp", null);
			Map connect = new HashMap();
			connect.put("url", file.toURL());
			FileDataStore dataStore = FileDataStoreFinder.getDataStore(file);
			String[] typeNames = dataStore.getTypeNames();
			// Only the first type name in the store is read.
			String typeName = typeNames[0];
			SimpleFeatureSource featureSource = dataStore.getFeatureSource(typeName);
			//UPDATE AND BREAK UP THE SHAPE INTO COORDINATE STYLE
			ArrayList<Shape> shapeArray = new ArrayList<>();
			
			SimpleFeatureIterator i = featureSource.getFeatures().features();
			int k=0;
			try {
			   // k caps parsing at 100 features, whatever the file holds.
			   while(i.hasNext() && k < 100){
				   k++;
				   Shape newShape = new Shape();
				   SimpleFeature feature = i.next();

				   System.out.println("0"+feature.getAttribute(0).toString());

				  String XCoordinate = "";
				  String YCoordinate = "";
				  // Parsing starts at character index 16 of the attribute text.
				  int CharValue = 16;
				  boolean EndOfShape = false;
				  
				  while (EndOfShape != true) {
					  XCoordinate = "";
					  YCoordinate = "";
					  
					  boolean SpaceFound = false;

					  while (SpaceFound != true) {
						  // Reading past the end of the text throws
						  // StringIndexOutOfBoundsException, which the outer catch turns into a
						  // null result.
						  String x = feature.getAttribute(0).toString().substring(CharValue, CharValue+1);
						  
						  if (x.equals(" ") || x.equals(")") || x.equals(",")) {
							  if (x.equals(")")) {
								  EndOfShape = true;
							  }
								SpaceFound = true;
								
						  }
						  // The X loop appends the delimiter too, so XCoordinate ends like "1.5 ";
						  // Double.parseDouble trims surrounding whitespace before parsing.
						  CharValue++;
						  XCoordinate = XCoordinate + x;
					  }
					  SpaceFound = false;
					  
					  while (SpaceFound != true) {
						  String x = feature.getAttribute(0).toString().substring(CharValue, CharValue+1);
						  
						  if (x.equals(" ") || x.equals(")") || x.equals(",")) {
							  if (x.equals(")")) {
								  EndOfShape = true;
							  }
								SpaceFound = true;
								
						  } else {
							  // Unlike the X loop, the Y loop stops on the delimiter without
							  // consuming it.
							  CharValue++;
							  YCoordinate = YCoordinate + x;
						  }
						  
					  }
					  // Skips the delimiter and one more character. For "1.5 2.5, 3.5 4.5)", Y
					  // stops at ',' after "2.5", and the two steps land on '3'.
					  CharValue++;
					  CharValue++;
					  // Only pairs ended by a comma are stored; the pair read when ')' is hit is
					  // dropped.
					  if (EndOfShape != true) {
						  double xValue = Double.parseDouble(XCoordinate);
						  double yValue = Double.parseDouble(YCoordinate);

						  // Coordinates truncates both values to int, so fractional parts are
						  // lost.
						  Coordinates pair = new Coordinates(xValue,yValue);
						  newShape.coordinatesArray.add(pair);
					  }
					  // A ')' that another '(' follows ends one ring only: the next ring, a hole
					  // or another polygon, is read into a shape of its own.
					  if (EndOfShape && feature.getAttribute(0).toString().indexOf('(', CharValue) >= 0) {
						  shapeArray.add(newShape);
						  newShape = new Shape();
						  CharValue = feature.getAttribute(0).toString().indexOf('(', CharValue);
						  while (feature.getAttribute(0).toString().charAt(CharValue) == '(') {
							  CharValue++;
						  }
						  EndOfShape = false;
					  }
					  
				  }
				  // Adds the feature's final Shape once the text ends with a ')' that no '('
				  // follows.
				  shapeArray.add(newShape);
			   }
			} finally {
			   // The iterator and the data store are closed even when parsing throws.
			   i.close();
			   dataStore.dispose();
			}
			
			return shapeArray;

		} catch (Throwable e) {
			// Throwable is caught, so Errors also end here, and the method then returns null.
			System.out.println("SHAPE COULD NOT BE READ."+e);
			System.out.println("SHAPE COULD NOT BE READ.");
		}
		
		return null;
		
	}
}
