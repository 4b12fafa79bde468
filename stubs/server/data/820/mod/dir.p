<?xml version="1.0" encoding="UTF-8"?>
<plist version="1.0">
<array>
<string>1</string>
<string>说一说</string>
<string>k1</string>
<string></string>
<string>1</string>
</array>
</plist>
