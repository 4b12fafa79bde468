<?xml version="1.0" encoding="UTF-8"?>
<plist version="1.0">
<array>
<string>1</string>
<string>第一课</string>
<string>k1</string>
<string>0</string>
<string>1</string>
</array>
</plist>
