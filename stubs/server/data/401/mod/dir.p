<?xml version="1.0" encoding="UTF-8"?>
<plist version="1.0"><array>
<array><string>1</string><string>Unit 1 Greetings</string><string>0</string><string>0</string><string>1</string></array>
</array></plist>
