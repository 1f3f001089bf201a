<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" name="tiles" tilewidth="72" tileheight="72" tilecount="44" columns="8">
 <image source="tiles.png" width="576" height="432"/>
 <tile id="0">
  <properties>
   <property name="name" value="environment"/>
  </properties>
 </tile>
 <tile id="1">
  <properties>
   <property name="name" value="environment"/>
   <property name="blockMove" type="bool" value="true"/>
   <property name="blockBullet" type="bool" value="true"/>
  </properties>
 </tile>
 <tile id="2">
  <properties>
   <property name="name" value="environment"/>
   <property name="water" type="bool" value="true"/>
  </properties>
 </tile>
 <tile id="3">
  <properties>
   <property name="name" value="environment"/>
   <property name="waterGate" type="int" value="15"/>
  </properties>
 </tile>
 <tile id="4">
  <properties>
   <property name="name" value="environment"/>
   <property name="sky" type="bool" value="true"/>
  </properties>
 </tile>
 <tile id="5">
  <properties>
   <property name="name" value="ice-road"/>
  </properties>
 </tile>
 <tile id="42">
  <properties>
   <property name="name" value="skin"/>
   <property name="type" type="int" value="1"/>
   <property name="skinId" type="int" value="1"/>
  </properties>
 </tile>
</tileset>
