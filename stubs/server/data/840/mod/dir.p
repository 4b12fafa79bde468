<?xml version="1.0" encoding="UTF-8"?>
<plist version="1.0">
<array>
<string>1</string>
<string>第1组</string>
<string>k3</string>
<string></string>
<string>1</string>
</array>
<array>
<string>2</string>
<string>第2组</string>
<string>k3</string>
<string></string>
<string>0</string>
</array>
</plist>
